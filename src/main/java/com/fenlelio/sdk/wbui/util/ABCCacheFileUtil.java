/*
 * Returns the absolute path of the directory FileCacheUtil gives for name, or null when that
 * lookup returns null.
 */
package com.fenlelio.sdk.wbui.util;

import android.content.Context;

import java.io.File;

/**
 * 聊天白板的缓存目录路径（目录不存在时创建）
 */
public class ABCCacheFileUtil {

    public static String getCacheDirectory(Context context, String name) {
        File dir = FileCacheUtil.getCacheDirectory(context, name);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
