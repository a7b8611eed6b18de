/*
 * Single callback that delivers each received chat message model.
 */
package com.norletia.core.listener.pub;

import com.calsazo.livemeeting.sdk.model.ImMsgMo;

/**
 * 房间聊天
 */
public interface ABCLiveMsgListener {
    void onImMsgRec(ImMsgMo msgMo);
}
