/*
 * Thin wrapper over android.util.Log. Each level method joins its arguments into one message and
 * logs it under the default tag or the given one.
 */
package org.norletia.common.util.util;

import android.util.Log;

/**
 * 日志：内容依次拼接后输出，不带 tag 的用默认 tag。
 */
public final class ALog {
    private static final String TAG = "ALog";

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void dTag(String tag, Object... contents) {
        Log.d(tag, join(contents));
    }

    public static void i(Object... contents) {
        Log.i(TAG, join(contents));
    }

    public static void w(Object... contents) {
        Log.w(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    public static void eTag(String tag, Object... contents) {
        Log.e(tag, join(contents));
    }

    private static String join(Object... contents) {
        // Reached when the varargs array itself is null, for example d((Object[]) null).
        if (contents == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) sb.append(' ');
            // Throwables become full stack traces and everything else goes through String.valueOf,
            // so null prints as "null". For example, d("count", 3) logs "count 3".
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
