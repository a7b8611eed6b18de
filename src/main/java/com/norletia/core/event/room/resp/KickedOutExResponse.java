/*
 * Response tagged KICKED_OUT_EX_RESPONSE with the same fuid and tuid as KickedOutExRequest,
 * reporting a removal by an operator rather than a duplicate login.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 用户被踢出房间
 */
@ABCSystemActionTag(actionName = "KICKED_OUT_EX_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class KickedOutExResponse extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
}
