/*
 * Implements the message handler by normalising each message and writing it through the
 * data-control interface passed to the constructor. Incoming, synced, sent, acknowledged and
 * failed messages have their conversation id or send status set before insertMessageSync or
 * batchMessage stores them. Media uploads go to the ABCHttpClient singleton, and room messages go
 * to ABCMessageHolder.
 */
package com.norletia.im.core.im;

import com.norletia.im.control.IABCDataControl;
import com.norletia.im.core.handler.IABCMessageHandler;
import com.norletia.im.core.listener.ABCResultUploadCallback;
import com.norletia.im.core.message.content.ABCMediaContent;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCRoomMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.core.message.type.ABCSendStatus;
import com.norletia.im.http.ABCHttpClient;

import java.util.List;

import org.norletia.common.util.util.ALog;

public class ABCMessageHandler implements IABCMessageHandler {


  private IABCDataControl dataControl;

  public ABCMessageHandler(IABCDataControl dataControl) {
    this.dataControl = dataControl;
  }

  @Override
  public void handleSyncMsg(List<ABCMessage> messages) {
    // Each message is normalised in place before the single batch write, so batchMessage receives
    // the caller's own list.
    for (ABCMessage message : messages) {
      // A private chat is keyed by the other party. If uid A sends to B, the id becomes B, and a
      // message from B to A also becomes B. Group messages use the receiver, and other types keep
      // their existing id.
      if (message.getConversationType() == ConversationType.PRIVATE) {
        if (message.getSender().equals(ABCIMClient.getInstance().getCurUid())) {
          message.setConversationId(message.getReceiver());
        } else {
          message.setConversationId(message.getSender());
        }
      } else if (message.getConversationType() == ConversationType.GROUP) {
        message.setConversationId(message.getReceiver());
      }
      // The arriving message id is cleared so the stored record does not carry it.
      message.setMessageId(null);
    }
    dataControl.batchMessage(messages);
  }

  @Override
  public boolean isClose() {
    return dataControl.isClose();
  }

  @Override
  public boolean handleMessage(ABCMessage message, boolean isSave) {

    if (message.getConversationType() == ConversationType.PRIVATE) {
      if (message.getSender().equals(ABCIMClient.getInstance().getCurUid())) {
        message.setConversationId(message.getReceiver());
      } else {
        message.setConversationId(message.getSender());
      }
    } else if (message.getConversationType() == ConversationType.GROUP) {
      message.setConversationId(message.getReceiver());
    }
    message.setMessageId(null);
    // Receive time is stamped from the device clock, separately from any sender timestamp.
    message.setRecTimestamp(System.currentTimeMillis());
    // isSave is passed straight through as insertMessageSync's isDelete argument.
    dataControl.insertMessageSync(message, isSave);
    return true;
  }


  @Override
  public boolean handleMessageACK(ABCMessage message) {

    message.setSendStatus(ABCSendStatus.SENT);
    dataControl.insertMessageSync(message, false);
    return true;
  }

  @Override
  public boolean handleMessageFailure(ABCMessage message) {

    ALog.dTag("handleMessageFailure");
    message.setSendStatus(ABCSendStatus.FAILED);
    dataControl.insertMessageSync(message, false);
    return true;
  }

  @Override
  public boolean handleSendMessage(ABCMessage message) {

    message.setSendStatus(ABCSendStatus.SENDING);
    // Outgoing messages take the receiver as conversation id whatever the conversation type,
    // unlike the incoming rule.
    message.setConversationId(message.getReceiver());
    dataControl.insertMessageSync(message, false);
    return true;
  }

  @Override
  public void handleUpdateMessage(ABCMessage message) {
    dataControl.insertMessageSync(message, false);
  }


  @Override
  public void closeDB() {
    if (dataControl != null) {
      dataControl.close();
    }
  }

  @Override
  public void uploadMediaContent(ABCMessage message, ABCResultUploadCallback<ABCMessage> callback) {
    // Non-media content, or a media subtype other than audio, image or video, is ignored, and the
    // callback is not invoked here.
    if (message.getMessageContent() instanceof ABCMediaContent) {

      ABCMediaContent mediaContent = (ABCMediaContent) message.getMessageContent();
      if (mediaContent instanceof ABCAudioMessage) {
        ABCHttpClient.getInstance().uploadAudio(message, (ABCAudioMessage) message.getMessageContent(), callback);
      } else if (mediaContent instanceof ABCImageMessage) {
        ABCHttpClient.getInstance().uploadImage(message, (ABCImageMessage) message.getMessageContent(), callback);
      } else if (mediaContent instanceof ABCVideoMessage) {
        ABCHttpClient.getInstance().uploadVideo(message, (ABCVideoMessage) message.getMessageContent(), callback);
      }
    }
  }

  @Override
  public boolean handlerGroupNotify(ABCMessage message, boolean isNocti) {
    dataControl.recGroupNotifyMsg(message, isNocti);
    return true;
  }

  @Override
  public boolean handlerRoomMessage(ABCRoomMessage message) {
    ABCMessageHolder.getInstance().handleRoomMessage(message);
    return true;
  }


}
