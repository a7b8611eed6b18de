/*
 * Request tagged APPROVE_SPEAK_REQUEST that replies to an invitation between fuid and tuid,
 * sharing all three fields with ApproveSpeakResponse.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 回复上麦邀请，status 1 同意
 */
@ABCSystemActionTag(actionName = "APPROVE_SPEAK_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ApproveSpeakRequest extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
    public int status;
}
