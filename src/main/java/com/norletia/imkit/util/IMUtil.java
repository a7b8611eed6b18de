/*
 * Holds one process-wide instance that listens to the IM client for messages, conversation changes
 * and connection state, and republishes them as RxBus events. It also keeps the signed-in user and
 * passes it to the client. Per-user chat settings, such as mute flags and group nicknames, are
 * stored in a preference file named after the current uid. init must run before events can arrive,
 * since the listeners are registered there.
 */
package com.norletia.imkit.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Event;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.service.HandlerInitService;
import com.hwangjr.rxbus.RxBus;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.core.listener.ABCOnConversationListener;
import com.norletia.im.core.listener.ABCOnReceiveMessageListener;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCRoomMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.messages.GroupNotifyMessage;
import com.norletia.imkit.system.SystemMessage;

/**
 * 当前 IM 用户、会话设置（免打扰、群昵称）、未读数，并把 IM 事件转发到 RxBus
 */
public class IMUtil implements ABCOnReceiveMessageListener, ABCOnConversationListener, ABCConnectionStatusListener {
    private static final IMUtil instance = new IMUtil();
    /**
     * Conversation events are re-posted through this handler on the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private UserMo userInfo;
    /**
     * While true, incoming messages raise no system notification.
     */
    private boolean chatActivityIsShow;

    public static IMUtil getInstance() {
        return instance;
    }

    private static Context ctx() {
        return BaseApiApp.getAppCtx();
    }

    private SharedPreferences sp() {
        // The file name is built on every call from the client's current uid, so switching
        // accounts switches the settings file.
        return ctx().getSharedPreferences("im_setting_" + ABCIMClient.getInstance().getCurUid(), Context.MODE_PRIVATE);
    }

    /**
     * 注册到 IM 客户端（FenleLioKit.init 调用）
     */
    public void init() {
        ABCIMClient.getInstance().registerOnReceiveListener(this);
        ABCIMClient.getInstance().registerOnConversationListener(this);
        ABCIMClient.getInstance().registerOnConnectListener(this);
        // A user cached in preferences from an earlier session is pushed to the client right away.
        UserMo user = getUserInfo();
        if (user != null) {
            setUserInfo(user);
        }
    }

    public UserMo getUserInfo() {
        if (userInfo == null && ctx() != null) {
            // Loaded lazily once; with no application context the field stays null.
            userInfo = SharePreferencesUtil.getInstance(ctx()).getUserMo();
        }
        return userInfo;
    }

    /**
     * 登录或资料变化后调用：发消息带上这个用户，会话按其机构分开
     */
    public void setUserInfo(UserMo userMo) {
        userInfo = userMo;
        // Passing null clears only the local field; the client keeps the previous user and target.
        if (userMo != null) {
            ABCIMClient.getInstance().setCurUserInfo(userMo);
            ABCIMClient.getInstance().setTarget(userMo.getTarget());
        }
    }

    public void setChatActivityIsShow(boolean show) {
        chatActivityIsShow = show;
    }

    private static String key(String id, int type) {
        // Type first, then id: conversation g1 of type 2 becomes 2:g1, stored as disturb_2:g1.
        return type + ":" + id;
    }

    public boolean isDisturb(String conversationId, ConversationType type) {
        // Conversations never set are not muted.
        return sp().getBoolean("disturb_" + key(conversationId, type.getValue()), false);
    }

    public void setConversionNodisturb(String conversationId, int conversationType, boolean noDisturb) {
        sp().edit().putBoolean("disturb_" + key(conversationId, conversationType), noDisturb).apply();
    }

    public String getGroupNickName(String groupId) {
        // Keyed by group id alone, without the conversation type.
        return sp().getString("nick_" + groupId, "");
    }

    public void setUserGroupNickName(String groupId, String nickName) {
        sp().edit().putString("nick_" + groupId, nickName).apply();
    }

    /**
     * 会话标为已读，再刷新总未读数
     */
    public void makeReadConversation(ABCConversation conversation) {
        ABCIMClient.getInstance().updateConversationMsgRead(conversation, new ABCResultCallback<ABCConversation>() {
            @Override
            public void onSuccess(ABCConversation data) {
                // The total is refreshed only when marking succeeds; failures are ignored.
                requestUnRead();
            }

            @Override
            public void onError(ABCErrorCode errorCode) {
            }
        });
    }

    /**
     * 总未读数经 RxBus "AllUnRead" 发给首页角标
     */
    public void requestUnRead() {
        ABCIMClient.getInstance().getTotalUnreadCount(new ABCResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                RxBus.get().post(Event.ALL_UNREAD, count);
            }

            @Override
            public void onError(ABCErrorCode errorCode) {
            }
        });
    }

    /**
     * 清掉系统会话（好友申请、群通知）的通知
     */
    public void cleanSystemNotifyIds() {
        NotificationManager nm = (NotificationManager) ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String type : new String[]{"1", "2"}) {
            // Only notifications posted under exactly these tags with id 0 are cancelled.
            nm.cancel(ConversationType.SYSTEM + ":" + type, 0);
        }
    }

    @Override
    public void onReceived(ABCMessage message, boolean online) {
        ABCMessageContent content = message.getMessageContent();
        // Removal system messages and a GroupNotifyMessage with type 2 both go out as
        // CONVERSATION_REMOVE carrying the content; an agency change goes out as
        // SYSTEM_CHANGE_AGENCY.
        if (content instanceof SystemMessage) {
            String type = ((SystemMessage) content).getSystemType();
            if (SystemMessage.TYPE_GROUP_REMOVE.equals(type) || SystemMessage.TYPE_FRIEND_REMOVE.equals(type)) {
                RxBus.get().post(Event.CONVERSATION_REMOVE, content);
            } else if (SystemMessage.TYPE_CHANGE_AGENCY.equals(type)) {
                RxBus.get().post(Event.SYSTEM_CHANGE_AGENCY, content);
            }
        } else if (content instanceof GroupNotifyMessage && ((GroupNotifyMessage) content).type == 2) {
            RxBus.get().post(Event.CONVERSATION_REMOVE, content);
        }
        // Every received message refreshes the total unread count, whatever its type.
        requestUnRead();
        // A notification needs all four conditions: a live delivery, no open chat screen, a sender
        // other than the current user, and the conversation not muted.
        if (online && !chatActivityIsShow && !TextUtils.equals(message.getSender(), ABCIMClient.getInstance().getCurUid())
                && !isDisturb(message.getConversationId(), message.getConversationType())) {
            ABCIMClient.getInstance().showNotifyMsg(message);
        }
    }

    @Override
    public void onReceivedRoomMsg(ABCRoomMessage roomMessage) {
    }

    @Override
    public void onSyncEnd() {
        // Announces the end of sync before refreshing the unread count and starting the group sync
        // service.
        RxBus.get().post(Event.SYNC_END, true);
        requestUnRead();
        HandlerInitService.startGroupSync(ctx()); // 会话已存好，补全群会话的标题和头像
    }

    @Override
    public boolean onInsertConversation(ABCConversation conversation) {
        // Inserts and updates produce the same CONVERSATION_EVENT, and both return true.
        return onConversationUpdate(conversation);
    }

    @Override
    public boolean onConversationUpdate(final ABCConversation conversation) {
        main.post(() -> RxBus.get().post(Event.CONVERSATION_EVENT, conversation));
        return true;
    }

    @Override
    public void onConnectStatusChange(ABCConnectState status) {
        if (status == ABCConnectState.STATE_CONNECTED) {
            // Only the connected state is forwarded, as the start of syncing; other states post
            // nothing.
            RxBus.get().post(Event.SYNC_ING, true);
        }
    }

    @Override
    public void onFail(int errorCode) {
    }
}
