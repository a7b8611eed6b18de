/*
 * Bridges HMS push callbacks into the ABCPushReceiver singleton. A new token is bound under the
 * type tag "HW", and each payload is decoded as UTF-8 and forwarded with a message-arrived action.
 */
package com.norletia.imkit.reciver;

import android.content.Context;
import android.os.Bundle;

import com.norletia.im.push.receiver.ABCPushReceiver;
import com.huawei.hms.support.api.push.PushReceiver;

import org.norletia.common.util.util.ALog;

public class ABCHuaweiPushReceiver extends PushReceiver {

    public static final String TAG = "ABCHuaweiPushReceiver";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        ALog.dTag(TAG, "onToken: ",token);
        ABCPushReceiver.getInstance().bindToken(context,token,"HW");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        try {
            String content = new String(msg, "UTF-8");
            ALog.eTag(TAG, "onPushMsg", content);
            ABCPushReceiver.getInstance().recMessage(context,content,"io.norletia.push.intent.MESSAGE_ARRIVED");
            // Both the normal path and the catch path return false, so the result does not reflect
            // whether forwarding worked. Any exception from decoding or forwarding ends the call
            // with false.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        ALog.eTag("push", "onPushState:" + pushState);
    }
}
