/*
 * Picks an image MIME type from a file name's extension using Android's MimeTypeMap.
 */
package com.norletia.im.util;

import android.webkit.MimeTypeMap;

import java.io.File;

public class ABCImageMIME {

    /**
     * 按扩展名取 MIME，未知时为 image/jpeg
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is lowercased before lookup, so "a.PNG" looks up "png"; a name with no dot
        // skips the lookup.
        String mime = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return mime == null ? "image/jpeg" : mime;
    }
}
