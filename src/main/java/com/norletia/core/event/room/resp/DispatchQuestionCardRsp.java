package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 答题卡发出的结果
 */
@ABCSystemActionTag(actionName = "DISPATCH_QUESTION_CARD_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class DispatchQuestionCardRsp extends ABCSystemRoomActionModel {
}
