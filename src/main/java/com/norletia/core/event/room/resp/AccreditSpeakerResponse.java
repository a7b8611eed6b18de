/*
 * Response tagged ACCREDIT_SPEAKER_RESPONSE for accUid; unlike the request it has no optUid, and
 * it adds invite to mark grants that came from an invitation.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 发言权变化：type 1 上麦 0 下麦，invite 表示由邀请而来
 */
@ABCSystemActionTag(actionName = "ACCREDIT_SPEAKER_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class AccreditSpeakerResponse extends ABCSystemRoomActionModel {
    public String accUid;
    public boolean invite;
    public int type;
}
