/*
 * Receives a system message together with its type string.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;

public interface ABCOnSystemMsgListener {
    void onSystemMsg(ABCMessage msg, String type);
}
