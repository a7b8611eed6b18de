/*
 * Request model tagged ACCREDIT_SPEAKER_REQUEST for the room system channel, carrying accUid,
 * optUid and a type of 1 to grant or 0 to revoke.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 授予(type 1)或撤销(type 0)发言权
 */
@ABCSystemActionTag(actionName = "ACCREDIT_SPEAKER_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class AccreditSpeakerRequest extends ABCSystemRoomActionModel {
    public String accUid;
    public String optUid;
    public int type;
}
