/*
 * Data model for one room-system RESP action. The annotation ties the class to an action name and
 * method type, and the class itself only holds three public int fields with no logic.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 学生收到的新答题卡
 */
@ABCSystemActionTag(actionName = "NEW_QUESTION_CARD", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class NewQuestionCard extends ABCSystemRoomActionModel {
    public int seq;
    public int type;
    public int selectcount;
}
