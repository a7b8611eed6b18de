// Stand-in for the MiPush SDK (com.xiaomi, vendor jar, not served): the Xiaomi push service can't be reached here,
// so registration never completes and no push notification is ever shown.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("MiPush service unavailable, app " + appId + " not registered");
    }

    public static void clearNotification(Context context) {
        Logger.log("no MiPush notification to clear");
    }
}
