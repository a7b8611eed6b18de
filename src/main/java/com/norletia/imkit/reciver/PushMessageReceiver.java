/*
 * Decides what the app does with push messages passed to this ABCPushMessageReceiver subclass. On
 * arrival, a system message raises a local notification only when it carries a title, and a group
 * notification is absorbed without one. On click, a system message opens a screen chosen by its
 * systemType, while a private or group message opens ChatActivity. Each callback returns true for
 * the cases it handles, and false for a null message or any other conversation type.
 */
package com.norletia.imkit.reciver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.AppUtil;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.push.notification.ABCNotificationInterface;
import com.norletia.im.push.receiver.ABCPushMessageReceiver;
import com.norletia.imkit.system.SystemMessage;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.groupnotify.GroupNotifyActivity;
import com.norletia.imkit.ui.newfriend.NewFriendActivity;
import com.google.gson.Gson;

import org.norletia.common.util.util.ALog;

public class PushMessageReceiver extends ABCPushMessageReceiver {

    /**
     * Left empty, so this receiver neither stores nor sends on the token and push type it is
     * given.
     */
    @Override
    public void bindToken(String token,String type) {

    }

    @Override
    public boolean onNotificationMessageArrived(Context context, ABCPushMessage content, String pushType, String extras) {
        if (content != null) {
            // System messages return true whether or not a notification was sent. A null or empty
            // title suppresses the notification, but the message still counts as handled.
            if (content.getConversationType() == ConversationType.SYSTEM){
                ALog.d("zc","push msg",content.getPushContent(),content.getConversationType());
                if (!TextUtils.isEmpty(content.getPushTitle())) {
                    ABCNotificationInterface.sendNotification(context, content);
                }
                return true;
            }
            // TextUtils.equals is used so that a null object name simply fails the match.
            if (TextUtils.equals(content.getObjectName(), "ABC:GROUP_NOTIFICATION")) {
                return true;
            }

            Log.e("conversationId", content.getConversationId() + "   content" + content);
        }
        // Everything else, including a null message, returns false after at most a log line.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, ABCPushMessage content, String pushType, String extras) {
        if (content != null){
            if (content.getConversationType() == ConversationType.SYSTEM){
                // The content string is parsed by Gson into SystemMessage. Gson returns null for
                // null or empty input, and that case is reported as handled with no navigation.
                SystemMessage systemMessage = new Gson().fromJson(content.getContent(),SystemMessage.class);
                if (systemMessage == null) return true;
                // A systemType that matches no case falls to default and still returns true, so
                // clicking it does nothing but counts as handled.
                switch (systemMessage.getSystemType()) {
                    case "1:1":
                    case "1:2":
                        GroupNotifyActivity.startGroupNotifyActivity(context);
                        break;

                    case "2:1":
                        NewFriendActivity.startNewFriendActivity(context);
                        break;
                    default:
                        break;
                }
                return true;
            }else if (content.getConversationType() == ConversationType.PRIVATE
                    || content.getConversationType() == ConversationType.GROUP){
                startConversation(context,content);
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the conversation from the push's id, type, sender portrait and title, then sets its
     * target. FLAG_ACTIVITY_NEW_TASK is added because Android requires it when an activity is
     * started from a non-Activity Context such as a receiver's.
     */
    private void startConversation(Context context, ABCPushMessage content) {
        ABCConversation conversation = ABCConversation.obtain(content.getConversationId()
                ,content.getConversationType(),content.getSenderPortrait(),content.getPushTitle());
        conversation.setTarget(content.getTarget());
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ABCConversation",conversation);
        intent.putExtra("AbcUserInfo",getUserInfo());
        context.startActivity(intent);
    }

    @Override
    public ABCUserInfo getUserInfo() {
        return SharePreferencesUtil.getInstance(AppUtil.getAppCtx()).getUserMo();
    }

}
