// Stand-in for XG push (com.tencent.android.tpush, not served): the push service can't be reached here,
// so registration does not happen and no activity is ever opened from a push notification.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class XGPushManager {
    public static void registerPush(Context context, String account) {
        if (XGPushConfig.debug) Log.d("XGPush", "push service unavailable, account not registered: " + account);
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }
}
