/*
 * Handles VOIP traffic: a call setup string, batches of synced push messages, single push messages
 * and VOIP control messages.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCVOIPControlMessage;
import com.norletia.im.mo.ABCPushMessage;

import java.util.List;

public interface ABCOnVOIPMessageListener {

    void initCall(String s);

    void onSyncPushMsg(List<ABCPushMessage> msgList);

    void onRecPushMsg(ABCPushMessage message);

    void onRecMsg(ABCVOIPControlMessage msg);
}
