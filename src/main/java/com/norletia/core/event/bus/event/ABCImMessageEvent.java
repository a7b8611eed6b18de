/*
 * Bus event wrapping one chat message model under the caller's action code.
 */
package com.norletia.core.event.bus.event;

import com.calsazo.livemeeting.sdk.model.ImMsgMo;

/**
 * 房间聊天消息
 */
public class ABCImMessageEvent extends ABCBaseEvent {
    public ImMsgMo msgMo;

    public ABCImMessageEvent(int action, ImMsgMo msgMo) {
        this.action = action;
        this.msgMo = msgMo;
    }
}
