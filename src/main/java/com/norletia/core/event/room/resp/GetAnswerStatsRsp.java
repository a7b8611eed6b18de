/*
 * Response tagged GET_ANSWER_STATS_RESPONSE giving, for card seq, the total number who answered;
 * ABCAnswerEvent stores it as answerStats.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 答题统计：total 作答人数
 */
@ABCSystemActionTag(actionName = "GET_ANSWER_STATS_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class GetAnswerStatsRsp extends ABCSystemRoomActionModel {
    public int seq;
    public int total;
}
