/*
 * Question-card callbacks, with one method per signal model across card dispatch, answering,
 * stopping and stats. Each method takes the concrete model type, so an implementation gets typed
 * data without casting, and the caller routes each model to its matching method.
 */
package com.norletia.core.listener.pub;

import com.norletia.core.event.room.resp.AnswerQuestionNotify;
import com.norletia.core.event.room.resp.AnswerQuestionRsp;
import com.norletia.core.event.room.resp.DispatchQuestionCardRsp;
import com.norletia.core.event.room.resp.GetAnswerStatsRsp;
import com.norletia.core.event.room.resp.NewQuestionCard;
import com.norletia.core.event.room.resp.StopAnswerNotify;
import com.norletia.core.event.room.resp.StopAnswerRsp;

/**
 * 答题卡
 */
public interface ABCLiveQAListener {
    void processDispatchCardRsp(DispatchQuestionCardRsp rsp);

    void processNewCard(NewQuestionCard card);

    void processAnswerQuestionRsp(AnswerQuestionRsp rsp);

    void processAnswerNotify(AnswerQuestionNotify notify);

    void processStopAnswerNotify(StopAnswerNotify notify);

    void processStopAnswerRsp(StopAnswerRsp rsp);

    void processGetAnswerResp(GetAnswerStatsRsp rsp);
}
