/*
 * Notice tagged ANSWER_QUESTION_NOTIFY that carries only the submitter's uname, not the answers;
 * ABCAnswerEvent stores it in answerQuestionNotify.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 有学生提交了答案
 */
@ABCSystemActionTag(actionName = "ANSWER_QUESTION_NOTIFY", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class AnswerQuestionNotify extends ABCSystemRoomActionModel {
    public String uname;
}
