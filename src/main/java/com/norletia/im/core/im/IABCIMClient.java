/*
 * Declares the IM client contract: connecting, joining and leaving rooms, registering listeners,
 * and querying and updating stored conversations and messages. Most operations report results
 * asynchronously through ABCResultCallback. The ...Sync variants return their result directly, and
 * sending reports through ABCISendMessageCallback.
 */
package com.norletia.im.core.im;

import android.content.Context;

import com.norletia.im.control.IABCHttpApiControl;
import com.norletia.im.core.listener.ABCISendMessageCallback;
import com.norletia.im.core.listener.ABCOnConversationListener;
import com.norletia.im.core.listener.ABCOnReceiveMessageListener;
import com.norletia.im.core.listener.ABCOnSendMessageListener;
import com.norletia.im.core.listener.ABCOnSendNotify;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.mo.ABCSearchConversationResult;

import java.util.List;

public interface IABCIMClient {

    /**
     * Takes the context, app key, token and uid explicitly, unlike the no-argument connect.
     */
    void connectWithToken(final Context context, String appkey, String token, String uid);

    /**
     * 以token连接
     */
    void connect();

    /**
     * 进入房间
     *
     * @param roomIds
     */
    void joinRoom(String roomIds);

    /**
     * 离开 roomIds
     *
     * @param roomIds
     */
    void leaveRoom(String roomIds);

    /**
     * Paired with unRegisterOnReceiveListener, which takes the same listener instance.
     */
    void registerOnReceiveListener(ABCOnReceiveMessageListener receceive);

    void unRegisterOnReceiveListener(ABCOnReceiveMessageListener receceive);

    void registerOnConversationListener(ABCOnConversationListener conversationListener);

    void unRegisterOnConversationListener(ABCOnConversationListener conversationListener);

    void registerOnSendNotifyListener(ABCOnSendNotify abcOnSendNotify);

    void unRegisterOnSendNotifyListener(ABCOnSendNotify abcOnSendNotify);

    void registerOnSendListener(ABCOnSendMessageListener abcOnSendMessageListener);

    /**
     * 获取所有会话
     *
     * @param callback
     */
    void getAllConversion(ABCResultCallback<List<ABCConversation>> callback);

    /**
     * 置顶的数据
     *
     * @param resultCallback
     */
    void getAllTopConversion(ABCResultCallback<List<ABCConversation>> resultCallback);

    /**
     * 获取连接的状态
     *
     * @return
     */
    ABCConnectState getConnectState();

    /**
     * 获取所有未读消息
     *
     * @param callback
     */
    void getUnReadMsgs(ABCResultCallback<List<ABCMessage>> callback);

    /**
     * The callback receives the resulting ABCConversation.
     */
    void createOrUpdateConversation(ABCConversation conversation, ABCResultCallback<ABCConversation> callback);

    void getConversation(ConversationType conversationType, String targetId, ABCResultCallback<ABCConversation> callback);

    /**
     * Synchronous counterpart of getConversation that returns the conversation directly instead of
     * through a callback.
     */
    ABCConversation getConversationSync(ConversationType conversationType, String targetId);

    void removeConversation(ConversationType conversationType, String targetId, ABCResultCallback<Boolean> callback);

    /**
     * Synchronous counterpart of removeConversation that returns the Boolean result directly.
     */
    boolean removeConversationSync(ConversationType conversationType, String targetId);

    /**
     * Overload that also takes a channelId besides the type and target.
     */
    void removeConversation(ConversationType conversationType, String targetIds, String channelId, ABCResultCallback<Boolean> callback);

    /**
     * 删除消息
     *
     * @param callback
     * @param messageIds
     */
    void removeMessage(ABCResultCallback<Long[]> callback, Long... messageIds);

    /**
     * isTop chooses the new top state; the callback gets a Boolean result.
     */
    void setConversationToTop(ABCConversation conversation, boolean isTop, ABCResultCallback<Boolean> callback);

    void updateConversationMsgRead(ABCConversation conversation, ABCResultCallback<ABCConversation> callback);

    void updateAllConversationUnMentioned(ABCResultCallback<Boolean> callback);

    void updateConversationUnMentioned(ConversationType conversationType, String targetId, ABCResultCallback<Boolean> callback);

    /**
     * System messages are addressed by a conversationId string rather than by type and target id.
     */
    void updateSystemMsgRead(String conversationId, ABCResultCallback<Boolean> abcResultCallback);

    void getSystemMsgUnReadCount(String conversationId, ABCResultCallback<Integer> callback);

    void getTotalUnreadCount(ABCResultCallback<Integer> callback);

    /**
     * Varargs overload that limits the count to the given conversations.
     */
    void getTotalUnreadCount(ABCResultCallback<Integer> callback, ABCConversation... conversation);

    /**
     * 获取某些类型的会话、未读数量
     *
     * @param callback
     */
    void getTotalUnReadCountForConversationType(ABCResultCallback<Integer> callback, ConversationType... conversationType);

    /**
     * Returns every message for one conversation, unlike the paged getMessages.
     */
    void getAllMessage(ConversationType conversationType, String targetId, ABCResultCallback<List<ABCMessage>> callback);

    /**
     * 获取最新的一条消息记录
     *
     * @param conversationType
     * @param targetId
     * @param callback
     */
    void getLastMessage(ConversationType conversationType, String targetId, ABCResultCallback<ABCMessage> callback);

    /**
     * 获取历史消息
     *
     * @param conversationType 目标会话类型
     * @param targetId         目标会话 ID
     * @param baseTime         向前加载，消息的截至时间， long 类型。
     * @param count            每次最多获取的消息条数。
     * @param callback
     */
    void getMessages(ConversationType conversationType, String targetId, long baseTime, int count, ABCResultCallback<List<ABCMessage>> callback);

    /**
     * Filters by objName, the action name that ABCMessageHolder writes onto each message.
     */
    void getMessageForObjName(ConversationType conversationType, String targetId, String objName, ABCResultCallback<List<ABCMessage>> callback);

    void getMsgForUser(String[] userIds, ConversationType conversationType, String targetId, int count, long sentTime, ABCResultCallback<List<ABCMessage>> callback);

    void clearMessages(ConversationType conversationType, String targetId, ABCResultCallback<Boolean> callback);

    /**
     * Builds a message from the supplied content, id and timestamp; the callback receives the
     * resulting ABCMessage.
     */
    void insertMessage(ConversationType conversationType, String targetId, String id, ABCMessageContent messageContent, long timeStamp, ABCResultCallback<ABCMessage> callback);

    void updateMsg(ABCMessage abcMessage, ABCResultCallback<ABCMessage> callback);

    /**
     * A separate entry point from updateMsg, used for marking a message read.
     */
    void updateMsgRead(ABCMessage abcMessage, ABCResultCallback<ABCMessage> callback);

    void updateAllMsgRead(ABCResultCallback<Boolean> callback);

    void delMsgForConversation(ConversationType conversationType, String targetId, ABCResultCallback<Boolean> callback);

    /**
     * Sending reports through ABCISendMessageCallback rather than ABCResultCallback.
     */
    void sendMessage(ABCMessage abcMessage, ABCISendMessageCallback callback);

    /**
     * The two arrays restrict the search to the given conversation types and target ids.
     */
    void searchConversations(String keyword, ConversationType[] conversationTypes, String[] targetId, ABCResultCallback<List<ABCSearchConversationResult>> callback);

    IABCHttpApiControl getHttpClient();

    /**
     * Returns the current uid synchronously, without a callback.
     */
    String getCurUid();


}
