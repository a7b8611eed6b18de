// Stand-in for the old Weibo SDK's LogUtil (com.sina.weibo.sdk.utils, not served): debug log switch, off by default.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static boolean sIsLogEnable = false;

    public static void d(String tag, String msg) {
        if (sIsLogEnable) Log.d(tag, msg);
    }
}
