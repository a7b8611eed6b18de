/*
 * Response tagged APPROVE_SPEAK_RESPONSE that mirrors the fuid, tuid and status fields of
 * ApproveSpeakRequest; status 1 means the invitation was accepted.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 上麦邀请的回复，status 1 同意
 */
@ABCSystemActionTag(actionName = "APPROVE_SPEAK_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ApproveSpeakResponse extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
    public int status;
}
