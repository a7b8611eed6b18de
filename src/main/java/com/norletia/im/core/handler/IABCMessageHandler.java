/*
 * Contract for handling message lifecycle events: received, acknowledged, failed, sent and updated
 * messages, bulk sync storage, group notifications, room messages and media uploads. It also
 * covers closing and checking the underlying storage.
 */
package com.norletia.im.core.handler;

import com.norletia.im.core.listener.ABCResultUploadCallback;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCRoomMessage;

import java.util.List;

public interface IABCMessageHandler {

  /*
   * 处理接收的消息
   */
  boolean handleMessage(ABCMessage message, boolean isSave);

  /*
   * 处理消息发送成功的回执
   */
  boolean handleMessageACK(ABCMessage message);

  /*
   * 失败
   */
  boolean handleMessageFailure(ABCMessage message);

  /*
   * 发送
   */
  boolean handleSendMessage(ABCMessage message);

  /*
   * 同步消息存储
   */
  void handleSyncMsg(List<ABCMessage> messages);

  /*
   * 关闭数据库
   */
  void closeDB();

  /*
   * 上传 视频/语音/图片
   */
  void uploadMediaContent(ABCMessage message, ABCResultUploadCallback<ABCMessage> callback);

  /*
   * 处理群通知
   */
  boolean handlerGroupNotify(ABCMessage message, boolean isNoti);

  /*
   * 处理房间消息
   */
  boolean handlerRoomMessage(ABCRoomMessage message);

  /**
   * Reports whether the storage behind this handler has been closed.
   */
  boolean isClose();

  void handleUpdateMessage(ABCMessage updateMsg);
}
