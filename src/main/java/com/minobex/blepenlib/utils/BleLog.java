/*
 * Wraps android.util.Log under one fixed tag and prints only while the public isPrint switch is
 * on.
 */
package com.minobex.blepenlib.utils;

import android.util.Log;

/**
 * Log日志打印工具类
 */
public final class BleLog {
    private static String defaultTag = "MinobexBle_tag";//默认tag
    public static boolean isPrint = false;//默认不打印输出

    public static void d(String msg) {
        // Debug messages are dropped even when isPrint is true.
        if (isPrint) {
        }
    }
    public static void i(String msg) {
        // Null messages are skipped as well.
        if (isPrint && msg != null) {
            Log.i(defaultTag, msg + "");
        }
    }
    public static void w(String msg) {
        if (isPrint && msg != null) {
            Log.w(defaultTag, msg + "");
        }
    }
    public static void e(String msg) {
        if (isPrint && msg != null) {
            Log.e(defaultTag, msg + "");
        }
    }
}
