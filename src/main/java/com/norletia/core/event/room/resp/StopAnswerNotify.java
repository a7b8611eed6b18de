/*
 * Room-system RESP data model with one public string field. The answers string is kept exactly as
 * received and is not parsed here.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 答题结束，answers 为正确答案
 */
@ABCSystemActionTag(actionName = "STOP_ANSWER_NOTIFY", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class StopAnswerNotify extends ABCSystemRoomActionModel {
    public String answers;
}
