/*
 * Holds two concurrent static maps from message classes to their annotation tags.
 * initABCSystemAction fills the system map from the fixed SYSTEM_ACTIONS array, reading each
 * class's ABCSystemActionTag by reflection. Nothing in this class writes to extActionModels. Both
 * maps start empty, so any lookup made before initABCSystemAction runs finds no system classes.
 */
package com.norletia.core.action;

import com.norletia.core.event.room.req.AccreditSpeakerRequest;
import com.norletia.core.event.room.req.AnswerQuestionReq;
import com.norletia.core.event.room.req.ApplySpeakerRequest;
import com.norletia.core.event.room.req.ApproveSpeakRequest;
import com.norletia.core.event.room.req.DispatchQuestionCardReq;
import com.norletia.core.event.room.req.ExtraBroadcastedRequest;
import com.norletia.core.event.room.req.ExtraToUserRequest;
import com.norletia.core.event.room.req.FinishMeetingRequest;
import com.norletia.core.event.room.req.ForbidChatRequest;
import com.norletia.core.event.room.req.ForbidSpeakRequest;
import com.norletia.core.event.room.req.GetAnswerStatsReq;
import com.norletia.core.event.room.req.GetAttendeeListRequest;
import com.norletia.core.event.room.req.GetKeyFramesRequest;
import com.norletia.core.event.room.req.GetOnlineUsersReq;
import com.norletia.core.event.room.req.GetStreamListRequest;
import com.norletia.core.event.room.req.InviteSpeakRequest;
import com.norletia.core.event.room.req.KickedOutExRequest;
import com.norletia.core.event.room.req.LoginRequest;
import com.norletia.core.event.room.req.SendMsgRequest;
import com.norletia.core.event.room.req.StartRecordReq;
import com.norletia.core.event.room.req.StopAnswerReq;
import com.norletia.core.event.room.req.StopRecordReq;
import com.norletia.core.event.room.resp.AccreditSpeakerResponse;
import com.norletia.core.event.room.resp.AnswerQuestionNotify;
import com.norletia.core.event.room.resp.AnswerQuestionRsp;
import com.norletia.core.event.room.resp.ApplySpeakerResponse;
import com.norletia.core.event.room.resp.ApproveSpeakResponse;
import com.norletia.core.event.room.resp.CloseRoomResponse;
import com.norletia.core.event.room.resp.DispatchQuestionCardRsp;
import com.norletia.core.event.room.resp.ExtraBroadcastResponse;
import com.norletia.core.event.room.resp.ExtraToUserResponse;
import com.norletia.core.event.room.resp.FinishMeetingResponse;
import com.norletia.core.event.room.resp.ForbidChatResponse;
import com.norletia.core.event.room.resp.ForbidSpeakResponse;
import com.norletia.core.event.room.resp.GetAnswerStatsRsp;
import com.norletia.core.event.room.resp.GetOnlineUsersResp;
import com.norletia.core.event.room.resp.GetStreamListResponse;
import com.norletia.core.event.room.resp.HandUserStatusChange;
import com.norletia.core.event.room.resp.InviteSpeakResponse;
import com.norletia.core.event.room.resp.KickedOutExResponse;
import com.norletia.core.event.room.resp.KickedOutResponse;
import com.norletia.core.event.room.resp.LoginResponseModel;
import com.norletia.core.event.room.resp.NewQuestionCard;
import com.norletia.core.event.room.resp.SendMsgResponse;
import com.norletia.core.event.room.resp.SpeakerStreamNotify;
import com.norletia.core.event.room.resp.StopAnswerNotify;
import com.norletia.core.event.room.resp.StopAnswerRsp;
import com.norletia.core.event.room.resp.UserJoinListResponseModel;
import com.norletia.core.event.room.resp.UserLeaveResponse;
import com.calsazo.livemeeting.sdk.annotation.ABCExtActionTag;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已注册的信令消息类及其标签；socket 只收发这里登记过的类
 */
public class ABCRoomConfig {
    /**
     * Keyed by message class. ConcurrentHashMap is safe to read from any thread while it is being
     * filled, and its iteration order has nothing to do with the array order.
     */
    public static final Map<Class<? extends ABCSystemRoomActionModel>, ABCSystemActionTag> systemActionModels = new ConcurrentHashMap<>();
    /**
     * Extension message classes and their tags. It is public and mutable, and only code that
     * writes to it can add entries.
     */
    public static final Map<Class<? extends ABCExtRoomActionModel>, ABCExtActionTag> extActionModels = new ConcurrentHashMap<>();

    /**
     * Generic arrays cannot be created, so a raw Class[] is assigned and the unchecked warning is
     * suppressed. The first 22 entries come from the req package and the other 27 from the resp
     * package. To register a new message class, import it and add it here; it must carry
     * ABCSystemActionTag.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends ABCSystemRoomActionModel>[] SYSTEM_ACTIONS = new Class[]{
            LoginRequest.class, SendMsgRequest.class, ApplySpeakerRequest.class, ApproveSpeakRequest.class,
            InviteSpeakRequest.class, AccreditSpeakerRequest.class, ForbidChatRequest.class, ForbidSpeakRequest.class,
            KickedOutExRequest.class, DispatchQuestionCardReq.class, AnswerQuestionReq.class, StopAnswerReq.class,
            GetAnswerStatsReq.class, StartRecordReq.class, StopRecordReq.class, FinishMeetingRequest.class,
            GetOnlineUsersReq.class, GetStreamListRequest.class, GetAttendeeListRequest.class, GetKeyFramesRequest.class,
            ExtraBroadcastedRequest.class, ExtraToUserRequest.class,
            LoginResponseModel.class, SendMsgResponse.class, ApplySpeakerResponse.class, ApproveSpeakResponse.class,
            InviteSpeakResponse.class, AccreditSpeakerResponse.class, ForbidChatResponse.class, ForbidSpeakResponse.class,
            KickedOutExResponse.class, KickedOutResponse.class, DispatchQuestionCardRsp.class, NewQuestionCard.class,
            AnswerQuestionRsp.class, AnswerQuestionNotify.class, StopAnswerRsp.class, StopAnswerNotify.class,
            GetAnswerStatsRsp.class, FinishMeetingResponse.class, CloseRoomResponse.class, GetOnlineUsersResp.class,
            GetStreamListResponse.class, HandUserStatusChange.class, UserJoinListResponseModel.class,
            UserLeaveResponse.class, SpeakerStreamNotify.class, ExtraBroadcastResponse.class, ExtraToUserResponse.class};

    /**
     * Can be called more than once: each call puts the same tag back under the same class, so the
     * map's contents stay the same.
     */
    public static void initABCSystemAction() {
        for (Class<? extends ABCSystemRoomActionModel> c : SYSTEM_ACTIONS) {
            // ConcurrentHashMap rejects null values. If a listed class has no ABCSystemActionTag,
            // getAnnotation returns null, put throws NullPointerException, and registration stops
            // at that class.
            systemActionModels.put(c, c.getAnnotation(ABCSystemActionTag.class));
        }
    }
}
