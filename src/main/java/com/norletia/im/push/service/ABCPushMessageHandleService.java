/*
 * Processes queued push jobs on one background worker thread. ABCPushMessageReceiver adds a Job to
 * the static queue and starts this service with the intent's action. Each onHandleIntent call
 * takes the head job, makes sure the IM client is initialised and connecting, then dispatches by
 * action. Arrivals and clicks go first to the receiver's hooks, and only when a hook returns false
 * does the service show a notification, hand a VOIP message to the client, or open the chat
 * screen.
 */
package com.norletia.im.push.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.push.notification.ABCNotificationInterface;
import com.norletia.im.push.receiver.ABCPushMessageReceiver;
import com.norletia.im.push.receiver.PushAction;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.norletia.common.util.util.ALog;

public class ABCPushMessageHandleService extends IntentService {

    private static final String TAG = "MsgHandleService";
    /**
     * Static and thread-safe because the receiver's onReceive adds and removes jobs while the
     * worker thread polls; jobs are paired with intents only by order.
     */
    private static ConcurrentLinkedQueue<Job> jobQueue = new ConcurrentLinkedQueue<>();
    public static final int SERVICE_ID = 65545;


    public static final String ABC_CONVERSATION = "ABCConversation";
    public static final String ABC_USER_INFO = "AbcUserInfo";


    /**
     * The null check avoids the NullPointerException that ConcurrentLinkedQueue throws for null
     * elements.
     */
    public static void addJob(Job job) {
        if (job != null)
            jobQueue.add(job);
    }

    public static void removeJob(Job job) {
        jobQueue.remove(job);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ALog.dTag(TAG, "onCreate: ");
        // On API 26 and later the receiver starts this service with startForegroundService, so it
        // must promptly call startForeground with a notification on channel "im".
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "im";
            NotificationManager notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            ABCNotificationInterface.createNotificationChannel(notificationManager);
            Notification notification = new NotificationCompat.Builder(this,
                    CHANNEL_ID)
                    .build();
            startForeground(SERVICE_ID, notification);
        }
    }

    public ABCPushMessageHandleService() {
        super("MessageHandleThread");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // The client is initialised before polling, so a start that finds the queue empty
            // still leaves the client initialised.
            if (!ABCIMClient.isInit()) {
                ABCIMClient.getInstance().init(getApplicationContext());
            }
            // Takes whichever job is oldest, not one tied to this intent; if none is left the
            // intent is ignored.
            Job job = jobQueue.poll();
            if (job == null) {
                return;
            }
            ABCPushMessage pushMessage = job.getMessage();
            String action = intent.getAction();
            // When not connected, the message's target is set on the client before connect() is
            // called; an empty string is used if the message or its target is missing.
            if (ABCIMClient.getInstance().getConnectState() !=
                    ABCConnectState.STATE_CONNECTED) {
                ABCIMClient.getInstance().setTarget(pushMessage != null &&
                        !TextUtils.isEmpty(pushMessage.getTarget()) ? pushMessage.getTarget() : "");
                ABCIMClient.getInstance().connect();
            }
            if (action.equals(PushAction.MESSAGE_ARRIVED)) {
                if (pushMessage != null) {
                    // A true result means the receiver handled the arrival and the service does
                    // nothing more with it.
                    if (job.getReceiver().onNotificationMessageArrived(this,
                            pushMessage, job.content, action)) {

                    } else {
                        ALog.dTag(TAG, "sendNotification");
                        // VOIP pushes, whose object name starts with "ABC:VOIP", go to the client
                        // instead of the notification shade.
                        if (!TextUtils.isEmpty(pushMessage.getObjectName()) && isVOIPMsg(pushMessage.getObjectName())) {
                            ALog.dTag(TAG, "voip data push", pushMessage.getObjectName());
                            //voip
                            recVOIPMsg(pushMessage);
                        } else {
                            ABCNotificationInterface.sendNotification(this, pushMessage);
                        }
                    }
                }
            } else if (action.equals(PushAction.MESSAGE_CLICKED)) {
                // All notifications are cleared before the hook runs, whatever the hook returns.
                ABCNotificationInterface.removeAllNotification(this);
                if (!job.getReceiver().onNotificationMessageClicked(this,
                        pushMessage, job.content, action)) {
                    // The conversation is built from the push's id, type, sender portrait and
                    // title, and opened with the receiver's current user info.
                    ABCConversation conversation = ABCConversation.obtain(pushMessage.getConversationId(),
                            pushMessage.getConversationType(), pushMessage.getSenderPortrait(), pushMessage.getPushTitle());
                    conversation.setTarget(pushMessage.getTarget());
                    startConversationActivity(conversation, job.getReceiver().getUserInfo());
                }
            } else if (action.equals(PushAction.MI_MESSAGE_ARRIVED)) {
                if (pushMessage != null) {
                    if (job.getReceiver().onNotificationMessageArrived(this,
                            pushMessage, job.content, action)) {
                    } else {
                        // isVOIPMsg itself returns false for a null or empty name, so this branch
                        // needs no separate emptiness check.
                        if (isVOIPMsg(pushMessage.getObjectName())) {
                            recVOIPMsg(pushMessage);
                        } else {
                            ABCNotificationInterface.sendNotification(this, pushMessage);
                        }
                    }
                }
            } else if (action.equals(PushAction.MI_MESSAGE_CLICKED)) {
                // Unlike MESSAGE_CLICKED, this branch leaves notifications in place and checks for
                // VOIP before opening the chat.
                if (!job.getReceiver().onNotificationMessageClicked(this,
                        pushMessage, job.content, action)) {
                    if (isVOIPMsg(pushMessage.getObjectName())) {
                        recVOIPMsg(pushMessage);
                    } else {
                        ABCConversation conversation = ABCConversation.obtain(pushMessage.getConversationId(),
                                pushMessage.getConversationType(), pushMessage.getSenderPortrait(), pushMessage.getPushTitle());
                        conversation.setTarget(pushMessage.getTarget());
                        startConversationActivity(conversation, job.getReceiver().getUserInfo());
                    }
                }
            }
        }
    }

    private void recVOIPMsg(ABCPushMessage pushMessage) {
        ALog.dTag(TAG, "recVOIPMsg", pushMessage.getChannel_id());
        ABCIMClient.getInstance().setPushVOIPMessage(pushMessage);
    }

    /**
     * False for null or empty names; otherwise a plain prefix test, so "ABC:VOIP" followed by
     * anything counts.
     */
    private boolean isVOIPMsg(String objectName) {
        return !TextUtils.isEmpty(objectName) && objectName.startsWith("ABC:VOIP");
    }

    private void startConversationActivity(ABCConversation conversation,ABCUserInfo userInfo) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("norletia://" + getPackageName());
        Uri.Builder builder = uri.buildUpon();
        builder.appendPath("chat");
        intent.setData(builder.build());
        intent.putExtra(ABC_CONVERSATION, conversation);
        intent.putExtra(ABC_USER_INFO, userInfo);
        startActivity(intent);
    }

    /**
     * Carries what the worker needs after onReceive returns: the raw content, the decoded message,
     * and the receiver whose hooks decide the handling.
     */
    public static class Job {

        private ABCPushMessageReceiver receiver;
        private String content;
        private ABCPushMessage message;

        public Job(ABCPushMessage message, String content, ABCPushMessageReceiver receiver) {
            this.receiver = receiver;
            this.content = content;
            this.message = message;
        }

        public String getContent() {
            return content;
        }

        public ABCPushMessageReceiver getReceiver() {
            return receiver;
        }

        public ABCPushMessage getMessage() {
            return message;
        }
    }
}
