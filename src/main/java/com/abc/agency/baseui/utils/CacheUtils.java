/*
 * Measures the byte total of a directory tree for display, and empties the app's internal cache
 * directory. getCacheSize sums file lengths recursively through getFolderSize and formats the
 * total with CommonUtil.getPrintSize. cleanInternalCache deletes each child of getCacheDir
 * depth-first, so every directory is emptied before it is deleted, and the cache directory itself
 * is kept.
 */
package com.abc.agency.baseui.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用内部缓存目录的大小统计与清理。
 */
public class CacheUtils {

    /**
     * 目录（含子目录）大小，如 "2.35MB"。
     */
    public static String getCacheSize(File file) {
        return CommonUtil.getPrintSize(getFolderSize(file));
    }

    /**
     * A null or missing path counts as 0 and a plain file counts as its length; listFiles returns
     * null for an unreadable directory, which then adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 清空 /data/data/包名/cache 下的内容（保留目录本身）。
     */
    public static void cleanInternalCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children loop because deleting a non-empty directory fails; the boolean
        // result of delete is not checked.
        file.delete();
    }
}
