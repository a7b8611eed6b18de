/*
 * onSendReady returns the model to send, so an implementation can hand back a changed one.
 */
package com.norletia.core.listener.pub;

import com.norletia.core.action.ABCExtRoomActionModel;

/**
 * 扩展消息发送前可改写，服务器确认后回调
 */
public interface ISendActionListener {
    ABCExtRoomActionModel onSendReady(ABCExtRoomActionModel model);

    void onSendSuccess(ABCExtRoomActionModel model);
}
