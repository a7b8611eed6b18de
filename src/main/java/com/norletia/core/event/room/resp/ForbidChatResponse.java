/*
 * Response tagged FORBID_CHAT_RESPONSE with the same operator fuid, target tuid and status fields
 * as ForbidChatRequest.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 禁言状态变化，status 1 禁言
 */
@ABCSystemActionTag(actionName = "FORBID_CHAT_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ForbidChatResponse extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
    public int status;
}
