/*
 * Request tagged KICKED_OUT_EX_REQUEST naming operator fuid and target tuid, distinct from
 * KickedOutResponse, which reports a login elsewhere.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 把用户踢出房间
 */
@ABCSystemActionTag(actionName = "KICKED_OUT_EX_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class KickedOutExRequest extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
}
