/*
 * Receives incoming messages with a flag on whether to count them, receives room messages, and is
 * told when a sync ends.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCRoomMessage;

public interface ABCOnReceiveMessageListener {
    void onReceived(ABCMessage message, boolean needCount);  //接受

    void onReceivedRoomMsg(ABCRoomMessage roomMessage);//接受房间消息

    void onSyncEnd();
}
