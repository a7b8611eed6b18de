/*
 * Response tagged FINISH_MEETING_RESPONSE; fuid is a String, so a system-ended course must be
 * compared against "-1" as text, not as a number.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 课程结束，fuid 为操作人(-1 为系统)
 */
@ABCSystemActionTag(actionName = "FINISH_MEETING_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class FinishMeetingResponse extends ABCSystemRoomActionModel {
    public String fuid;
}
