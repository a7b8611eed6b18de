/*
 * Bridges MiPush callbacks into the ABCPushReceiver singleton. Pass-through and
 * notification-arrival payloads go to recMessage, clicks go to onNotificationMessageClicked, and a
 * successful register command binds the registration id under the tag "XIAOMI". The class also
 * implements ABCConnectionStatusListener: once the IM client reports a connected state, it clears
 * MiPush notifications and unregisters itself.
 */
package com.norletia.imkit.reciver;

import android.content.Context;

import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.push.receiver.ABCPushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.norletia.common.util.util.ALog;

public class ABCXiaomiPushReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver implements ABCConnectionStatusListener {

    private static final String TAG = "XiaomiPush";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        ALog.dTag(TAG, "onReceivePassThroughMessage " + message);
        ABCPushReceiver.getInstance().recMessage(context, message.getContent(), "io.norletia.push.intent.MI_MESSAGE_ARRIVED");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The singleton's boolean decides the outcome here; the debug log line appears only when
        // it returns false.
        if (!ABCPushReceiver.getInstance().onNotificationMessageClicked(context,message.getContent(),"io.norletia.push.intent.MI_MESSAGE_CLICKED")){
            ALog.dTag(TAG,"onNotificationMessageClicked: ");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!ABCPushReceiver.getInstance().recMessage(context, message.getContent(), "io.norletia.push.intent.MI_MESSAGE_ARRIVED")){
            ALog.dTag(TAG, "onNotificationMessageArrived " + message);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The guard makes a null or empty argument list yield a null registration id instead of
        // throwing.
        String registerId = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        // Only a "register" command with result code 0 binds a token; other commands and failed
        // registrations are ignored. A null id can still reach bindToken when the arguments were
        // empty.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            ALog.dTag(TAG,"onReceiveRegisterResult: ",registerId);
            ABCPushReceiver.getInstance().bindToken(context, registerId, "XIAOMI");
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

    }

    @Override
    public void onConnectStatusChange(ABCConnectState state) {
        if (state == ABCConnectState.STATE_CONNECTED) {
            MiPushClient.clearNotification(ABCIMClient.getInstance().getContext());
            // Because the listener unregisters itself here, notifications are cleared on the first
            // connected state it sees, not on every later reconnect.
            ABCIMClient.getInstance().unRegisterOnConnectListener(this);
        }
    }


    @Override
    public void onFail(int code) {

    }
}
