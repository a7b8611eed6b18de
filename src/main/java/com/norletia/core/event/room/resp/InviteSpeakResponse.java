/*
 * Notice tagged INVITE_SPEAK_RESPONSE that an invitation from fuid to tuid has arrived; unlike
 * InviteSpeakRequest, it also has a status field.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 收到上麦邀请
 */
@ABCSystemActionTag(actionName = "INVITE_SPEAK_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class InviteSpeakResponse extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
    public int status;
}
