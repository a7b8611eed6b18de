/*
 * Request tagged INVITE_SPEAK_REQUEST from fuid to tuid; the invitee replies with
 * ApproveSpeakRequest.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 邀请用户上麦
 */
@ABCSystemActionTag(actionName = "INVITE_SPEAK_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class InviteSpeakRequest extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
}
