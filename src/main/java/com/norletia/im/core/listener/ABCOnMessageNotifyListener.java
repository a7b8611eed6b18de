/*
 * Notified when a message changes, or when messages given by id are deleted.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;

public interface ABCOnMessageNotifyListener {
    void onMessageUpdate(ABCMessage message);  //更新消息

    void onMessageDel(Long... msgId); //删除消息
}
