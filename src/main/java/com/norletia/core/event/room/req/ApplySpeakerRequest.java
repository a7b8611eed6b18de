/*
 * Request tagged APPLY_SPEAKER_REQUEST whose only field of its own is the type flag; it is paired
 * by name with ApplySpeakerResponse.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 举手申请上麦(type 1)或撤销(type 0)
 */
@ABCSystemActionTag(actionName = "APPLY_SPEAKER_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ApplySpeakerRequest extends ABCSystemRoomActionModel {
    public int type;
}
