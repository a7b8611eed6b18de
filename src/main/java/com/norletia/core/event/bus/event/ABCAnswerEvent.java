/*
 * Wraps one answer-card signalling model in a bus event. The constructor stores the model in the
 * field that matches its runtime type and leaves the other six null. A subscriber then reads the
 * field that the action code implies.
 */
package com.norletia.core.event.bus.event;

import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.core.event.room.resp.AnswerQuestionNotify;
import com.norletia.core.event.room.resp.AnswerQuestionRsp;
import com.norletia.core.event.room.resp.DispatchQuestionCardRsp;
import com.norletia.core.event.room.resp.GetAnswerStatsRsp;
import com.norletia.core.event.room.resp.NewQuestionCard;
import com.norletia.core.event.room.resp.StopAnswerNotify;
import com.norletia.core.event.room.resp.StopAnswerRsp;

/**
 * 答题卡事件：1 发卡结果 2 新卡 3 提交结果 4 提交通知 5 结束通知 6 结束结果 7 统计
 */
public class ABCAnswerEvent extends ABCBaseEvent {
    public DispatchQuestionCardRsp dispatchQuestionCardRsp;
    public NewQuestionCard newQuestionCard;
    public AnswerQuestionRsp answerQuestionRsp;
    public AnswerQuestionNotify answerQuestionNotify;
    public StopAnswerNotify stopAnswerNotify;
    public StopAnswerRsp stopAnswerRsp;
    public GetAnswerStatsRsp answerStats;

    /**
     * The instanceof chain assigns at most one field. A null model or an unlisted subtype leaves
     * every field null, with only action set. Action and model type are not cross-checked, so
     * action 2 with a StopAnswerRsp fills stopAnswerRsp, not newQuestionCard.
     */
    public ABCAnswerEvent(int action, ABCSystemRoomActionModel model) {
        this.action = action;
        if (model instanceof DispatchQuestionCardRsp) dispatchQuestionCardRsp = (DispatchQuestionCardRsp) model;
        else if (model instanceof NewQuestionCard) newQuestionCard = (NewQuestionCard) model;
        else if (model instanceof AnswerQuestionRsp) answerQuestionRsp = (AnswerQuestionRsp) model;
        else if (model instanceof AnswerQuestionNotify) answerQuestionNotify = (AnswerQuestionNotify) model;
        else if (model instanceof StopAnswerNotify) stopAnswerNotify = (StopAnswerNotify) model;
        else if (model instanceof StopAnswerRsp) stopAnswerRsp = (StopAnswerRsp) model;
        else if (model instanceof GetAnswerStatsRsp) answerStats = (GetAnswerStatsRsp) model;
    }
}
