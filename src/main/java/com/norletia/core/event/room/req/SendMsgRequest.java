/*
 * Request tagged SEND_MSG_REQUEST holding only a sender fuid and the text, with no target user
 * field.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 房间内聊天
 */
@ABCSystemActionTag(actionName = "SEND_MSG_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class SendMsgRequest extends ABCSystemRoomActionModel {
    public String fuid;
    public String msg;
}
