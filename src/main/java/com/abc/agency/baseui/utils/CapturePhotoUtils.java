/*
 * Saves a Bitmap to the shared image collection through a ContentResolver. It first inserts a
 * MediaStore row with a timestamped JPEG display name, then streams the bitmap into that row's
 * Uri. If anything fails after the row exists, the row is deleted, so a null result leaves no
 * empty entry behind.
 */
package com.abc.agency.baseui.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 把图片存入系统相册。
 */
public class CapturePhotoUtils {

    /**
     * @return 相册中图片的 Uri 字符串，失败为 null
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + now + ".jpg");
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, e.g. now = 5000 stores 5
        // and 5000.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (url == null) {
                return null;
            }
            if (source == null) {
                cr.delete(url, null, null);
                return null;
            }
            // try-with-resources closes the stream before the Uri string is returned; the JPEG is
            // written at quality 90.
            try (OutputStream out = cr.openOutputStream(url)) {
                source.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return url.toString();
        } catch (Exception e) {
            if (url != null) {
                cr.delete(url, null, null);
            }
            return null;
        }
    }
}
