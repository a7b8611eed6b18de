/*
 * Contract for the network side of the SDK. It is initialised with an Android Context, configured
 * with host, token and device id, connects over TCP for a user, and sends messages, including VOIP
 * control messages. Listeners for received, sent and connection-state events are registered on it,
 * and setDataControl gives it the data-control interface it works alongside. Shutdown comes in a
 * synchronous close and an asynchronous closeAsy, both taking whether to drop the connection.
 */
package com.norletia.im.control;

import android.content.Context;

import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.core.listener.ABCISendMessageCallback;
import com.norletia.im.core.listener.ABCOnReceiveMessageListener;
import com.norletia.im.core.listener.ABCOnSendMessageListener;
import com.norletia.im.core.listener.ABCOnSendNotify;
import com.norletia.im.core.listener.ABCOnVOIPMessageListener;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCVOIPControlMessage;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.mo.ABCPushMessage;

/**
 * sdk网络操作控制接口
 */
public interface IABCServiceControl {

  /**
   * 初始化上下文
   */
  void initContext(Context context);

  /**
   * 关闭服务(是否关闭连接)
   */
  void close(boolean closeConnection);

  /**
   * 异步关闭服务
   *
   * @param closeConnection {是否关闭连接}
   * @param resultCallback  {异步回调}
   */
  void closeAsy(boolean closeConnection, ABCResultCallback<Boolean> resultCallback);

  void disconnect();

  /**
   * 连接tcp
   */
  void connectToService(String uid, String deviceId);

  /**
   * 设置token
   */
  void setToken(String token);

  /**
   * 设置host
   */
  void setHost(String host, String vip);

  /**
   * 设置活动设备id
   */
  void setDeviceID(String deviceId);


  /**
   * 注册消息接收器
   */
  void registerOnReceiveListener(ABCOnReceiveMessageListener messageListener);

  /**
   * 注册消息发送器
   */
  void registerOnSendListener(ABCOnSendMessageListener sendMessageListener);

  /**
   * 注册连接控制器
   */
  void registerOnConnectListener(ABCConnectionStatusListener connectionStatusListener);

  /**
   * 开始
   */
  void start();

  /**
   * 同步群消息
   */
  void syncGroupMsg(String groupId);

  /**
   * 进入某个房间
   */
  void enterRoom(String roomId);

  /**
   * 离开某个房间
   */
  void leaveRoom(String roomId);

  /**
   * Sending reports its outcome through the given ABCISendMessageCallback rather than a return
   * value.
   */
  void sendABCMessage(ABCMessage message, ABCISendMessageCallback callback);

  /**
   * Returns the current connection state synchronously as an ABCConnectState.
   */
  ABCConnectState getConnectState();

  void setDataControl(IABCDataControl dataControl);

  void setVOIPListener(ABCOnVOIPMessageListener listener);

  /**
   * VOIP control messages have their own send path, with a result callback typed on the control
   * message rather than on ABCMessage.
   */
  void sendVOIPMessage(ABCVOIPControlMessage message, ABCResultCallback<ABCVOIPControlMessage> sendMessageListener);

  void registerOnSendNotifyListener(ABCOnSendNotify sendServer);

  void setPushVOIPMessage(ABCPushMessage message);
}
