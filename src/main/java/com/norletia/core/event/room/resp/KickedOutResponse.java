/*
 * Response tagged KICKED_OUT_RESPONSE naming only tuid, the account pushed offline; unlike
 * KickedOutExResponse, it has no operator fuid.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 同一账号在别处登录，tuid 被挤下线
 */
@ABCSystemActionTag(actionName = "KICKED_OUT_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class KickedOutResponse extends ABCSystemRoomActionModel {
    public String tuid;
}
