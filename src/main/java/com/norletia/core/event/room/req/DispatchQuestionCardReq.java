/*
 * Request tagged DISPATCH_QUESTION_CARD_REQUEST, sent by the teacher; its outcome model,
 * DispatchQuestionCardRsp, is one of the types ABCAnswerEvent can wrap.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 老师发答题卡：type 选择方式，selectcount 选项数，answers 正确答案
 */
@ABCSystemActionTag(actionName = "DISPATCH_QUESTION_CARD_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class DispatchQuestionCardReq extends ABCSystemRoomActionModel {
    public int type;
    public int selectcount;
    public String answers;
}
