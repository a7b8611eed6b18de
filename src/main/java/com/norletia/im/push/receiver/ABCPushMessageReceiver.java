/*
 * Bridges push events into the app through broadcasts limited to the app's own package. The static
 * senders emit token or message intents. onReceive hands a token to the subclass's bindToken; for
 * any other action it queues a Job holding this receiver and starts ABCPushMessageHandleService
 * with the same action. The service later calls back into the subclass's abstract hooks, so a
 * subclass must be registered for these actions to take part.
 */
package com.norletia.im.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.push.service.ABCPushMessageHandleService;

import org.norletia.common.util.util.ALog;

/**
 * 用户自定义接收消息处理服务类，收到push消息后抛出Intent，通过此Intent传输推送数据。<br/>
 * 继承此类开发自己的消息接收器，可以获取和处理push消息。<br/>
 * 在AndroidManifest.xml中配置此接收器。<br/>
 *
 */

public abstract class ABCPushMessageReceiver extends BroadcastReceiver {
    /**
     * Extra keys shared by the senders, the click intent and onReceive; changing one breaks
     * reading of intents built with the old key.
     */
    private static final String PUSH_MSG = "push_msg";
    private static final String PUSH_CONTENT = "push_content";
    public static final String PUSH_TOKEN = "PUSH_TOKEN";
    public static final String DEVICE_TYPE = "DEVICE_TYPE";

    /**
     * Broadcasts a decoded message and its raw content under the given action; setPackage limits
     * delivery to receivers inside this app.
     */
    public static void sendBroadcast(Context context, ABCPushMessage abcPushMessage, String
            content, String action) {
        Intent broadIntent = new Intent();
        broadIntent.setAction(action);
        broadIntent.putExtra(PUSH_MSG, abcPushMessage);
        broadIntent.putExtra(PUSH_CONTENT, content);
        broadIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadIntent);
    }

    public static void sendBroadcast(Context context, String token, @PushType String type) {
        Intent broadIntent = new Intent();
        broadIntent.setAction(PushAction.PUSH_TOKEN_ACTION);
        broadIntent.putExtra(PUSH_TOKEN, token);
        broadIntent.putExtra(DEVICE_TYPE, type);
        broadIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadIntent);
    }


    /**
     * Builds but does not send the click intent, with action MESSAGE_CLICKED plus the message and
     * the IS_MULTI flag, for the caller to wrap as a notification target.
     */
    public static Intent getPendingIntent(Context context, ABCPushMessage pushMessage,
                                          boolean mi) {
        Intent intent = new Intent();
        intent.setAction(PushAction.MESSAGE_CLICKED);
        intent.putExtra(PUSH_MSG, pushMessage);
        intent.setPackage(context.getPackageName());
        intent.putExtra(IS_MULTI, mi);
        return intent;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Token intents are consumed here and never queued; every other action, known or not,
        // becomes a job for the service.
        if (intent.getAction().equals(PushAction.PUSH_TOKEN_ACTION)) {
            String token = intent.getStringExtra(PUSH_TOKEN);
            String type = intent.getStringExtra(DEVICE_TYPE);
            bindToken(token, type);
        } else {
            ALog.dTag("ABCPushMessageReceiver", "onReceive");
            final ABCPushMessage abcPushMessage = intent.getParcelableExtra(PUSH_MSG);
            final String content = intent.getStringExtra(PUSH_CONTENT);
            // The job keeps a reference to this receiver so the service can call its hooks; the
            // service takes jobs in queue order rather than by intent, so each queued job needs
            // exactly one service start.
            ABCPushMessageHandleService.Job job = new ABCPushMessageHandleService.Job(abcPushMessage
                    , content, this);
            ABCPushMessageHandleService.addJob(job);

            Intent service = new Intent(context, ABCPushMessageHandleService.class);
            ALog.dTag("ABCPushMessageReceiver", "onReceive" + ".action:" + intent.getAction());
            try {
                service.setAction(intent.getAction());
                // From API 26 a background app must use startForegroundService; the service
                // answers by calling startForeground in its onCreate.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(service);
                } else {
                    context.startService(service);
                }
            } catch (Exception er) {
                er.printStackTrace();
                // No service start will poll this job, so it is taken back out of the queue.
                ABCPushMessageHandleService.removeJob(job);
            }
        }
    }

    /**
     * 业务端IM账户
     */
    public abstract ABCUserInfo getUserInfo();

    /**
     * 自定义token绑定
     */
    public abstract void bindToken(String token, @PushType String type);


    /**
     * 自定义消息处理
     */
    public abstract boolean onNotificationMessageArrived(Context context, final ABCPushMessage
            abcPushMessage, String content, @PushAction String action);


    /**
     * 自定义消息点击处理，如需ABCKit处理则返回false
     */
    public abstract boolean onNotificationMessageClicked(Context context, final ABCPushMessage
            abcPushMessage, String content, @PushAction String action);


    /**
     * Extra key for the boolean set by getPendingIntent; onReceive does not read it.
     */
    public static final String IS_MULTI = "isMulti";
}
