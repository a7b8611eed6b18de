// Stand-in for the MiPush SDK (com.xiaomi, vendor jar, not served): where the SDK writes its log.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        logger = loggerInterface;
    }

    static void log(String content) {
        if (logger != null) logger.log(content);
        else Log.d("MiPush", content);
    }
}
