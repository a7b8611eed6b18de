/*
 * Checks whether a path names something existing on disk. Null or empty paths give false without
 * touching the file system.
 */
package org.norletia.common.util.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件判断。
 */
public final class ABCBaseFileUtils {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
