/*
 * Response tagged APPLY_SPEAKER_RESPONSE that echoes the type flag of ApplySpeakerRequest: 1 to
 * raise a hand, 0 to withdraw.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 举手或撤销举手的结果，uid 为申请人
 */
@ABCSystemActionTag(actionName = "APPLY_SPEAKER_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ApplySpeakerResponse extends ABCSystemRoomActionModel {
    public int type;
}
