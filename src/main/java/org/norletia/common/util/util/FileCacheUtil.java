/*
 * Resolves a named subdirectory of the app's external cache, falls back to the internal cache, and
 * creates the directory when it is absent.
 */
package org.norletia.common.util.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录下的子目录。
 */
public final class FileCacheUtil {

    /** 优先外部缓存目录；取不到或建不成返回 null */
    public static File getCacheDirectory(Context context, String dirName) {
        if (context == null) return null;
        File root = context.getExternalCacheDir();
        if (root == null) root = context.getCacheDir();
        File dir = new File(root, dirName);
        // Returns null when the directory is absent and mkdirs fails.
        return dir.exists() || dir.mkdirs() ? dir : null;
    }
}
