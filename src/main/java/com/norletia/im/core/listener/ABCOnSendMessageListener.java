/*
 * Notified with a message when it is sent.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;

public interface ABCOnSendMessageListener {

    void onSend(ABCMessage message); //发送
}
