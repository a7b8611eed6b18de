/*
 * Request tagged FORBID_SPEAK_REQUEST with operator fuid, target tuid and status;
 * ForbidSpeakResponse declares the same three fields.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 禁麦，status 1 禁止 0 解除
 */
@ABCSystemActionTag(actionName = "FORBID_SPEAK_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ForbidSpeakRequest extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
    public int status;
}
