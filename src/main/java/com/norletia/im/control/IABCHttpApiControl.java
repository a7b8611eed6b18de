/*
 * Contract for HTTP-side operations: uploading image, audio and video content attached to a
 * message, and binding or unbinding a device push token.
 */
package com.norletia.im.control;

import com.norletia.im.core.listener.ABCOnPushTokenListener;
import com.norletia.im.core.listener.ABCResultUploadCallback;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.mo.ABCPostDeviceToken;

public interface IABCHttpApiControl {

  /**
   * Each upload takes both the message and its typed content, and reports through an upload
   * callback typed on the message.
   */
  void uploadImage(ABCMessage message, ABCImageMessage msg, ABCResultUploadCallback<ABCMessage> resultCallback);

  void uploadAudio(ABCMessage message, ABCAudioMessage msg, ABCResultUploadCallback<ABCMessage> resultCallback);

  void uploadVideo(ABCMessage message, ABCVideoMessage msg, ABCResultUploadCallback<ABCMessage> resultCallback);

  void setOnPushTokenListener(ABCOnPushTokenListener listener);

  void bindPushToken(ABCPostDeviceToken postDeviceToken);

  void unBindPushToken(ABCPostDeviceToken postDeviceToken);

  /**
   * Variant of unBindPushToken that returns its result directly as a boolean.
   */
  boolean unBindPushTokenSync(ABCPostDeviceToken postDeviceToken);
}
