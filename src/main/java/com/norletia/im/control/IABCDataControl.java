package com.norletia.im.control;

import com.norletia.im.core.listener.ABCMessageInterceptor;
import com.norletia.im.core.listener.ABCOnConversationListener;
import com.norletia.im.core.listener.ABCOnMessageNotifyListener;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCSearchConversationResult;

import java.util.List;

/**
 * sdk数据操作控制接口
 */
public interface IABCDataControl {

  /**
   * 批量插入消息
   */
  void batchMessage(List<ABCMessage> messages);

  /**
   * 同步插入单条消息
   */
  void insertMessageSync(ABCMessage message, boolean isDelete);

  /**
   * 获取所有会话
   */
  void getAllConversion(ABCResultCallback<List<ABCConversation>> callback);

  /**
   * 获取所有置顶会话
   */
  void getAllTopConversion(ABCResultCallback<List<ABCConversation>> callback);

  /**
   * 获取指定的会话
   */
  void getConversation(ConversationType type, String conversationId, ABCResultCallback<ABCConversation> callback);

  /**
   * 获取该会话中所有消息
   */
  void getAllMessage(ConversationType type, String conversationId, ABCResultCallback<List<ABCMessage>> callback);

  /**
   * 获取指定会话的最新一条消息
   */
  void getLastMessage(ConversationType type, String conversationId, ABCResultCallback<ABCMessage> callback);

  /**
   * 更新群通知消息
   */
  void recGroupNotifyMsg(ABCMessage roomNotifyMsg, boolean isNotify);


  /**
   * 根据消息来源获取相关的消息
   */
  void getMsgForUser(String[] members, ConversationType type, String receiver, int direction, long timestamp, ABCResultCallback<List<ABCMessage>> callback);

  /**
   * 获取指定会话类型的未读总数
   */
  void getTotalUnReadCountForConversationType(ABCResultCallback<Integer> callback, ConversationType... types);

  /**
   * 获取系统消息未读并清零
   */
  void getSystemMsgUnReadCount(String receiver, ABCResultCallback<Integer> callback);

  /**
   * 获取全部会话消息未读
   */
  void getTotalUnreadCount(ABCResultCallback<Integer> callback);

  /**
   * 获取全部会话消息未读(需要跳过某一部分会话)
   */
  void getTotalUnreadCount(ABCResultCallback<Integer> callback, ABCConversation... conversations);


  /**
   * 添加消息拦截器
   */
  void addMessageInterceptor(ABCMessageInterceptor interceptor);

  /**
   * 异步更新最新的消息
   */
  void updateLastMsg(ABCMessage message,
                     ABCResultCallback<ABCConversation> callback);

  /**
   * 同步更新发送状态
   */
  long updateMessageSendStatusSync(ABCMessage message);

  /**
   * 关闭数据库操作
   */
  void close();

  /**
   * 判断是否已关闭
   */
  boolean isClose();

  /**
   * 注册消息接收器
   */
  void registerOnMessageNotifyListener(ABCOnMessageNotifyListener listener);

  /*
   * 注册会话通知监听器
   */
  void registerOnConversationListener(ABCOnConversationListener listener);

  /**
   * 移除会话监听者
   */
  void unRegisterOnConversationListener(ABCOnConversationListener listener);

  /*
   * 移除会话
   */
  void removeConversation(ConversationType type, String receiver, ABCResultCallback<Boolean> callback);

  /*
   * 删除指定会话
   */
  void removeConversation(ConversationType type, String receiver, String sender, ABCResultCallback<Boolean> callback);

  /*
   * 删除会话消息
   */
  void removeMsgForConversation(ConversationType type, String receiver, ABCResultCallback<Boolean> callback);

  /*
   * 移除消息
   */
  void removeMessage(ABCResultCallback<Long[]> callback, Long... messageId);

  /*
   * 获取未读消息
   */
  void getUnReadMsgs(ABCResultCallback<List<ABCMessage>> callback);

  /*
   * 插入本地消息
   */
  void insertMessage(ConversationType conversationType, String receiver, String sender, ABCMessageContent content, long timestamp, ABCResultCallback<ABCMessage> callback);

  /**
   * 获取会话,不存在就创建
   */
  void getConversionForMsg(ABCMessage message, ABCResultCallback<ABCConversation> callback);

  /**
   * 创建会话
   */
  void createConversation(ABCConversation conversation, ABCResultCallback<ABCConversation> callback);

  /**
   * 更新消息已读
   */
  void updateMsgRead(ABCMessage msg, ABCResultCallback<ABCMessage> callback);

  /**
   * 未读数清零
   */
  void updateConversationMsgRead(ABCConversation conversation, ABCResultCallback<ABCConversation> callback);

  /**
   * 是否置顶
   */
  void setConversationToTop(ABCConversation conversation, boolean top, ABCResultCallback<Boolean> callback);

  /**
   * 更新消息
   */
  void updateMsg(ABCMessage message, ABCResultCallback<ABCMessage> callback);

  /**
   * 全部会话的消息清零
   */
  void updateAllMsgRead(ABCResultCallback<Boolean> callback);

  /**
   * 全部会话是否@人清零
   */
  void updateAllConversationUnMentioned(ABCResultCallback<Boolean> callback);

  /**
   * 重置会话的@人状态
   */
  void updateConversationUnMentioned(ConversationType type, String receiver, ABCResultCallback<Boolean> callback);

  /**
   * 更新系统消息清零
   */
  void updateSystemMsgRead(String receiver, ABCResultCallback<Boolean> callback);

  /**
   * 同步获取当前会话
   */
  ABCConversation getConversationSync(ConversationType type, String receiver);

  /**
   * 获取会话中的最新消息
   */
  ABCMessage getLastMessageSync(ConversationType type, String receiver);

  /**
   * 同步删除会话
   */
  boolean removeConversationSync(ConversationType type, String receiver);

  /**
   * 获取在这个时间戳以前的消息记录
   */
  void getMessages(ConversationType type, String receiver, long lastTimestamp, int count, ABCResultCallback<List<ABCMessage>> callback);

  /**
   * 同步获取在这个时间戳以前的消息记录
   */
  List<ABCMessage> getMessagesSync(ConversationType type, String receiver, long lastTimestamp, int count);

  /**
   * 同步获取当前消息所在会话
   */
  ABCConversation getConversionForMsgSync(ABCMessage message);

  /**
   * 获取相应的消息根据名字
   */
  void getMessageForObjName(ConversationType type, String receiver, String objName, ABCResultCallback<List<ABCMessage>> callback);


  /**
   * 搜索会话
   */
  void searchConversations(String searchContent, ConversationType[] types, String[] messageTypes, ABCResultCallback<List<ABCSearchConversationResult>> callback);
}
