/*
 * Request tagged ANSWER_QUESTION_REQUEST on the room system channel; answers is one string, and
 * seq identifies which card it answers.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 学生提交答案，seq 为答题卡编号
 */
@ABCSystemActionTag(actionName = "ANSWER_QUESTION_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class AnswerQuestionReq extends ABCSystemRoomActionModel {
    public String answers;
    public int seq;
}
