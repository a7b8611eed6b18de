/*
 * Routes each parsed room signalling response to a handler that updates a shared user cache and
 * posts events through ABCEventUtil. onResponse picks the handler by the response's concrete type,
 * and anything unmatched is wrapped in an AskEvent. Handlers that need a user who is not cached
 * yet ask the room socket for that user's data, passing the same numeric code they would have
 * posted. processGetRespOnLineUserList routes the replies by their tag. The local uid decides
 * whether a response concerns this client or another user, and changeUid replaces it.
 */
package com.norletia.core.control;

import android.text.TextUtils;

import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.core.define.StreamType;
import com.norletia.core.event.bus.ABCEventUtil;
import com.norletia.core.event.bus.event.ABCAnswerEvent;
import com.norletia.core.event.bus.event.ABCHostRoomStatusEvent;
import com.norletia.core.event.bus.event.ABCImMessageEvent;
import com.norletia.core.event.bus.event.ABCRoomEvent;
import com.norletia.core.event.bus.event.ABCStreamEvent;
import com.norletia.core.event.bus.event.ABCUserEvent;
import com.norletia.core.event.bus.event.AskEvent;
import com.norletia.core.event.bus.status.ABCStreamStatus;
import com.norletia.core.event.bus.status.ABCUserStatus;
import com.norletia.core.event.room.resp.AccreditSpeakerResponse;
import com.norletia.core.event.room.resp.AnswerQuestionNotify;
import com.norletia.core.event.room.resp.AnswerQuestionRsp;
import com.norletia.core.event.room.resp.ApplySpeakerResponse;
import com.norletia.core.event.room.resp.ApproveSpeakResponse;
import com.norletia.core.event.room.resp.CloseRoomResponse;
import com.norletia.core.event.room.resp.DispatchQuestionCardRsp;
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
import com.norletia.core.listener.IRoomEventControl;
import com.norletia.core.listener.OnResponseEvent;
import com.norletia.open.api.model.ABCUserMo;
import com.calsazo.livemeeting.sdk.model.ImMsgMo;
import com.calsazo.livemeeting.sdk.model.StreamMo;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ALog;

/**
 * 逻辑处理，基本不允许任何其他packge 和业务直接管理
 * 将返回的数据通过event 或者 其他的回调形式进行分发，
 * Provide internal use  {@link com.norletia.core.event.room.resp}
 */
public class ABCRoomEventRespEvent implements OnResponseEvent {

    private static final String TAG = "ABCRoomEventRespEvent";
    /**
     * Supplies the room socket, the interactive flag and requestUpMic. getUserData and getOpUser
     * tolerate it being null, but processLogin dereferences it directly.
     */
    private IRoomEventControl abcRemoteRespListener;

    /**
     * The local user's id, compared with TextUtils.equals against response uids to separate this
     * client's own applications, streams and kicks from everyone else's.
     */
    private String uid;
    /**
     * Room id sent with the stream list request issued after a successful login.
     */
    private String rid;

    /**
     * User cache keyed by uid. Login, join, hand-status and online-user responses fill it, and
     * list-form leave responses trim it. Handlers also change cached objects in place (ustatus,
     * forbidChatStatus) before posting them.
     */
    private UserCache abcUserMos;

    /**
     * Returns the same instance this handler keeps mutating, so callers see later updates.
     */
    public UserCache getCacheUserMos() {
        return abcUserMos;
    }


    /**
     * The cache starts empty, so lookups return null until the login response or another fill
     * arrives.
     */
    public ABCRoomEventRespEvent(IRoomEventControl abcRemoteRespListener, String uid, String rid) {

        this.abcRemoteRespListener = abcRemoteRespListener;
        this.uid = uid;
        this.rid = rid;
        abcUserMos = new UserCache();
    }

    //响应解析
    @Override
    public void onResponse(ABCSystemRoomActionModel abcAction) {
        ALog.dTag(TAG, "接受到 信令消息 开始解析" + abcAction);
        // Each branch tests one concrete response type; the first match wins.
        if (abcAction instanceof LoginResponseModel) {
            processLogin((LoginResponseModel) abcAction);
        } else if (abcAction instanceof GetStreamListResponse) {
            processStreamList(((GetStreamListResponse) abcAction).streams);
        } else if (abcAction instanceof ApplySpeakerResponse) {
            processApplySpeaker((ApplySpeakerResponse) abcAction);
        } else if (abcAction instanceof AccreditSpeakerResponse) {
            processAccreditSpeaker((AccreditSpeakerResponse) abcAction);
        } else if (abcAction instanceof SpeakerStreamNotify) {
            processSpeakerStreamNotify((SpeakerStreamNotify) abcAction);
        } else if (abcAction instanceof UserLeaveResponse) {
            // A leave arrives either as an id list or as a single userMo. Only the id-list form
            // removes users from the cache, and it then sends one leave event carrying the online
            // count.
            UserLeaveResponse ulr = (UserLeaveResponse) abcAction;
            if (ulr.ids != null) {
                abcUserMos.remove(ulr.ids);
            }
            List<String> ids = ulr.ids;
            if (ids != null) {
                ABCEventUtil.sendEvent(ABCUserEvent.obtainUserLeave(ulr.ids, ulr.onlineCount));
            } else {
                // When ids is null, the leave is reported from userMo. A departing roleType 2 user
                // also raises a host status change with 0, mirroring the 1 that processUserJoin
                // sends on entry.
                ABCUserMo userMo = ulr.userMo;
                if (userMo != null) {
                    if (userMo.roleType == 2) {//检测出老师离开
                        ABCEventUtil.sendEvent(ABCHostRoomStatusEvent.obtainHostStatusChange(userMo, 0));
                    }
                    ABCEventUtil.sendEvent(ABCUserEvent.obtainUserLeave(ulr.userMo, ulr.onlineCount));
                }
            }
        } else if (abcAction instanceof SendMsgResponse) {
            processSendMsg((SendMsgResponse) abcAction);
        } else if (abcAction instanceof KickedOutResponse) {
            loginInOtherDevice((KickedOutResponse) abcAction);
        } else if (abcAction instanceof KickedOutExResponse) {
            KickedOutExResponse ker = (KickedOutExResponse) abcAction;
            // Only result 1 is forwarded as a kick; any other result is ignored.
            if (ker.result == 1) {
                onKickedOut(ker.fuid, ker.tuid);
            }
        } else if (abcAction instanceof FinishMeetingResponse) {
            processFinishMeetingResp((FinishMeetingResponse) abcAction);
        } else if (abcAction instanceof CloseRoomResponse) {
            onRemoteRoomClose();
        } else if (abcAction instanceof ForbidChatResponse) {
            ForbidChatResponse fcr = (ForbidChatResponse) abcAction;
            // Status 1 means chat is forbidden, so enable is false. Every other status, including
            // 0, re-enables chat.
            if (fcr.status == 1) {
                onChatEnable(fcr.fuid, fcr.tuid, false);
            } else {
                onChatEnable(fcr.fuid, fcr.tuid, true);
            }
        } else if (abcAction instanceof ForbidSpeakResponse) {
            ForbidSpeakResponse forbidSpeakResponse = (ForbidSpeakResponse) abcAction;
            // Same mapping as chat: status 1 disables speaking and any other value enables it.
            if (forbidSpeakResponse.status == 1) {
                onSpeakEnable(forbidSpeakResponse.fuid, forbidSpeakResponse.tuid, false);
            } else {
                onSpeakEnable(forbidSpeakResponse.fuid, forbidSpeakResponse.tuid, true);
            }
        } else if (abcAction instanceof InviteSpeakResponse) {
            InviteSpeakResponse response = (InviteSpeakResponse) abcAction;
            onInviteSpeakResponse(response.fuid, response.tuid, response.status);
        } else if (abcAction instanceof ApproveSpeakResponse) {
            ApproveSpeakResponse response = (ApproveSpeakResponse) abcAction;
            // Only status 1 counts as agreement. Every other value is reported as a refusal, which
            // appRoveSpeakResponse turns into code 8.
            if (response.status != 1) {
                appRoveSpeakResponse(response.fuid, response.tuid, false);
            } else {
                appRoveSpeakResponse(response.fuid, response.tuid, true);
            }
        } else if (abcAction instanceof DispatchQuestionCardRsp) {
            processDispatchCardRsp((DispatchQuestionCardRsp) abcAction);
        } else if (abcAction instanceof NewQuestionCard) {
            processNewCard((NewQuestionCard) abcAction);
        } else if (abcAction instanceof AnswerQuestionRsp) {
            processAnswerQuestionRsp((AnswerQuestionRsp) abcAction);
        } else if (abcAction instanceof AnswerQuestionNotify) {
            processAnswerNotify((AnswerQuestionNotify) abcAction);
        } else if (abcAction instanceof GetAnswerStatsRsp) {
            processGetAnswerResp((GetAnswerStatsRsp) abcAction);
        } else if (abcAction instanceof StopAnswerRsp) {
            processStopAnswerRsp((StopAnswerRsp) abcAction);
        } else if (abcAction instanceof StopAnswerNotify) {
            processStopAnswerNotify((StopAnswerNotify) abcAction);
        } else if (abcAction instanceof UserJoinListResponseModel) {
            processUserJoin((UserJoinListResponseModel) abcAction);
        } else if (abcAction instanceof GetOnlineUsersResp) {
            processGetRespOnLineUserList((GetOnlineUsersResp) abcAction);
        } else if (abcAction instanceof HandUserStatusChange) {
            HandUserStatusChange handUserStatusChange = (HandUserStatusChange) abcAction;
            // The users are cached before the tag 5 event is posted, so later lookups by uid find
            // them.
            abcUserMos.putAll(handUserStatusChange.userMos);
            ABCEventUtil.sendEvent(ABCUserEvent.obtainGetUserResp(5, handUserStatusChange.userMos));
        } else {
            // Unrecognised responses are passed on unchanged inside an AskEvent for other
            // subscribers.
            ABCEventUtil.sendEvent(new AskEvent(abcAction));
        }
    }

    /**
     * 处理 有用户加入的事件
     *
     * @param joinListResponseModel
     */
    private void processUserJoin(UserJoinListResponseModel joinListResponseModel) {
        // The join event is sent even when userMo is null, using only ids and the online count. A
        // roleType 2 entrant also raises a host status change with 1.
        if (joinListResponseModel.userMo != null) {
            ABCUserMo userMo = joinListResponseModel.userMo;
            if (userMo.roleType == 2) {//检测出老师进入
                ABCEventUtil.sendEvent(ABCHostRoomStatusEvent.obtainHostStatusChange(userMo, 1));
            }
            abcUserMos.add(joinListResponseModel.userMo);
        }
        ABCEventUtil.sendEvent(ABCUserEvent.obtainUserJoin(joinListResponseModel.ids, joinListResponseModel.onlineCount));
    }

    /**
     * 获取远程用户数据
     *
     * @param type
     * @param targets
     */
    private void getUserData(int type, String[] targets) {
        // This only sends a request; no event is posted here. If the listener or its socket is
        // null, nothing is requested and the calling handler emits nothing for that user.
        if (abcRemoteRespListener != null && abcRemoteRespListener.getRoomSocket() != null) {
            abcRemoteRespListener.getRoomSocket().getUserDatas(type, targets);
        }
    }

    /**
     * 获取远程操作用户数据
     *
     * @param type
     * @param caller
     * @param target
     */
    private void getOpUser(int type, String caller, String target) {
        // Requests data for both the acting user (caller) and the affected user (target) under one
        // code, for handlers that need both before posting.
        if (abcRemoteRespListener != null && abcRemoteRespListener.getRoomSocket() != null) {
            abcRemoteRespListener.getRoomSocket().getUserDatas(type, caller, target);
        }
    }

    /**
     * 处理获取在线用户列表响应
     *
     * @param response
     */
    private void processGetRespOnLineUserList(GetOnlineUsersResp response) {
        // A null userList drops the whole response. The list is first merged into the cache
        // according to its tag, then dispatched by tag family.
        if (response.userList != null) {
            ABCUserEvent.putAllForTag(abcUserMos, response.tag, response.userList);
            if (ABCUserStatus.isUserStatus(response.tag)) {
                // A present fUserMo marks a two-user reply, as requested by getOpUser. The
                // operator is cached and paired with the first listed user as target, and an empty
                // list sends nothing.
                if (response.fUserMo != null && response.userList != null) {
                    abcUserMos.add(response.fUserMo);
                    if (response.userList.size() > 0) {
                        ABCEventUtil.sendEvent(ABCUserEvent.obtainOptFUserResp(response.tag, response.extTag, response.userList.get(0), response.fUserMo));
                    }
                } else {
                    ABCEventUtil.sendEvent(ABCUserEvent.obtainGetUserResp(response.tag, response.userList));
                }
            } else if (ABCStreamStatus.isStreamStatus(response.tag)) {
                // Stream tags come from single-uid requests, so only the first user is used. For
                // example, a reply to getUserData(993, {uid}) posts a 993 stream event for that
                // user.
                if (response.userList.size() > 0) {
                    ABCEventUtil.sendEvent(ABCStreamEvent.obtain(response.tag, response.userList.get(0)));
                }
            }
        }
    }

    /**
     * 改变当前的uid
     * @param uid
     */
    public void changeUid(String uid){
        this.uid=uid;
    }
    /**
     * 处理用户登入
     *
     * @param loginResponseModel
     */
    public void processLogin(LoginResponseModel loginResponseModel) {
        // Result 1 is success; any other result posts ABCRoomEvent(-1) instead.
        if (loginResponseModel.result == 1) {
            // Current speakers' data is fetched with code 21 so their entries reach the cache.
            if (loginResponseModel.getSpeakUserIds() != null && loginResponseModel.getSpeakUserIds().length > 0) {
                getUserData(21, loginResponseModel.getSpeakUserIds());
            }

            if (abcRemoteRespListener.getRoomSocket() != null) {
                abcRemoteRespListener.getRoomSocket().sendGetStreamListRequest(rid);
            }
            //是否可以上麦 老师
            if (abcRemoteRespListener.getIsInteractive()) {
                if (loginResponseModel.getRoleType() == 2) {
                    abcRemoteRespListener.requestUpMic();
                }
            }
            //设置当前拉流的类型
            if (!TextUtils.isEmpty(loginResponseModel.getVideoType())) {
                String[] strings = loginResponseModel.getVideoType().split(":");
                if (strings != null && strings.length == 3) {
                    String resolutionType = strings[2];
                }
            }
            ABCEventUtil.sendEvent(ABCUserEvent.obtainLoginSuccess(loginResponseModel));
            // The local user enters the cache only after the login event has been posted.
            abcUserMos.add(loginResponseModel.getUserMo());
        } else {
            try {
                // Any exception thrown while building or sending the failure event is swallowed.
                ABCEventUtil.sendEvent(new ABCRoomEvent(-1));
            } catch (Exception e) {
            }
        }

    }

    /**
     * 拉取流
     *
     * @param streams
     */
    public void processStreamList(ArrayList<StreamMo> streams) {
        //处理做音视频涉及到 音视频开启
        boolean hasHostVideo = false;
        // A null or empty list skips the loop, leaving hasHostVideo false, so the -1 stream event
        // is sent.
        if (streams != null && streams.size() > 0) {
            for (StreamMo streamMo : streams) {
                int streamType = streamMo.type;
                int roleType = streamMo.roleType;
                // The client's own streams are skipped entirely. They neither set hasHostVideo nor
                // post events.
                if (!TextUtils.equals(streamMo.uid, uid)) {
                    // A roleType 2 stream of any type, including audio-only, counts as host video,
                    // as does a desktop stream from anyone.
                    if (roleType == 2 || streamType == StreamType.DESKTOP.value())
                        hasHostVideo = true;

                    // Audio-only streams post nothing here. Every other stream type is announced
                    // with code 993.
                    if (streamType == StreamType.AUDIO.value()) {
                    } else {
                        // A cached user gets the 993 event at once; otherwise the user is fetched
                        // with 993 and announced through processGetRespOnLineUserList.
                        ABCUserMo liveUser = abcUserMos.getUserMoForUid(streamMo.uid);
                        if (liveUser != null) {
                            ABCEventUtil.sendEvent(ABCStreamEvent.obtain(993, liveUser));
                        } else {
                            getUserData(993, new String[]{streamMo.uid});
                        }
                    }
                }
            }
        }
        // Example: a list holding only the client's own stream, or only an audio stream from a
        // non-host, ends with the -1 event.
        if (!hasHostVideo) {
            ABCEventUtil.sendEvent(new ABCStreamEvent(-1));
        }
    }

    /**
     * 处理申请上麦
     *
     * @param applySpeakerResponse
     */
    public void processApplySpeaker(ApplySpeakerResponse applySpeakerResponse) {
        // Applications by the local uid go to applyMine and all others to applyOther.
        if (TextUtils.equals(uid, applySpeakerResponse.uid)) {
            applyMine(applySpeakerResponse);
        } else {
            applyOther(applySpeakerResponse);
        }
    }

    /**
     * 处理邀请上台/踢下台操作
     *
     * @param speakerResponse
     */
    public void processAccreditSpeaker(AccreditSpeakerResponse speakerResponse) {
        // Type 1 raises the user (ustatus 2) with code 20 when invited, else 3. Type 0 lowers the
        // user (ustatus 0) with code 4, and any other type is ignored. An uncached user is fetched
        // with the same code.
        ABCUserMo op = abcUserMos.getUserMoForUid(speakerResponse.accUid);
        boolean isInvite = speakerResponse.invite;
        int type = speakerResponse.type;
        if (type == 1) {
            if (op == null) {
                getUserData(isInvite ? 20 : 3, new String[]{speakerResponse.accUid});
            } else {
                op.ustatus = 2;
                ABCEventUtil.sendEvent(ABCUserEvent.obtainUserStatusChange(op, isInvite ? 20 : 3));
            }
        } else {//踢下麦
            if (type == 0) {
                if (op == null) {
                    getUserData(4, new String[]{speakerResponse.accUid});
                } else {
                    op.ustatus = 0;
                    ABCEventUtil.sendEvent(ABCUserEvent.obtainUserStatusChange(op, 4));
                }
            }
        }
    }

    /**
     * 处理流操作
     *
     * @param streamNotify
     */
    public void processSpeakerStreamNotify(SpeakerStreamNotify streamNotify) {
        //处理音视频开关事件

        ABCUserMo userMo = abcUserMos.getUserMoForUid(streamNotify.uid);

        // Code -1 means no event, and it stays -1 for the client's own uid and for unlisted stream
        // types.
        int type = -1;
        if (!TextUtils.equals(streamNotify.uid, uid)) {
            // Flag 0 maps audio to 992 and video to 994, while other types post nothing. A
            // non-zero flag maps audio to 991 and any video or desktop combination to 993.
            if (streamNotify.flag == 0) {
                if (streamNotify.type == StreamType.AUDIO.value()) {
                    type = 992;
                } else if (streamNotify.type == StreamType.VIDEO.value()) {
                    type = 994;

                }
            } else {
                if (streamNotify.type == StreamType.AUDIO.value()) {
                    type = 991;
                } else if (streamNotify.type == StreamType.AUDIO_DESKTOP.value() ||
                        streamNotify.type == StreamType.VIDEO.value() ||
                        streamNotify.type == StreamType.VIDEO_DESKTOP.value() ||
                        streamNotify.type == StreamType.DESKTOP.value() ||
                        streamNotify.type == StreamType.AUDIO_VIDEO_DESKTOP.value()) {
                    type = 993;
                }

            }
        }
        if (type != -1) {
            if (userMo != null) {
                ABCEventUtil.sendEvent(ABCStreamEvent.obtain(type, userMo));
            } else {
                getUserData(type, new String[]{streamNotify.uid});
            }
        }

    }

    /**
     * 接收聊天消息
     *
     * @param msgResponse
     */
    public void processSendMsg(SendMsgResponse msgResponse) {
        // Null entries and messages whose result is not 1 are skipped. Each remaining message
        // becomes one ImMsgMo posted with code 1.
        if (msgResponse.msgs != null) {
            for (SendMsgResponse.MsgModel msgModel : msgResponse.msgs) {
                if (msgModel != null) {
                    if (msgModel.result == 1) {
                        ImMsgMo imMsgMo = new ImMsgMo();
                        imMsgMo.uid = msgModel.fuid;
                        imMsgMo.name = msgModel.userName;
                        imMsgMo.msgValue = msgModel.msg;
                        imMsgMo.iconUrl = msgModel.avatar;
                        imMsgMo.msgTime = msgModel.time;
                        ABCEventUtil.sendEvent(new ABCImMessageEvent(1, imMsgMo));
                    }
                }
            }
        }
    }

    /**
     * 被踢下线
     *
     * @param respModel
     */
    public void loginInOtherDevice(KickedOutResponse respModel) {
        // A kick aimed at another user's id is ignored.
        if (TextUtils.equals(respModel.tuid, uid)) {
            ABCEventUtil.sendEvent(ABCUserEvent.obtainLoginOtherDevice());
        }
    }

    /**
     * 被踢出房间
     *
     * @param fuid
     * @param tuid
     */
    public void onKickedOut(String fuid, String tuid) {
        ABCEventUtil.sendEvent(ABCUserEvent.obtainKickedOut(fuid, tuid));
    }

    /**
     * 处理结束会议
     *
     * @param finishMeetingResp
     */
    public void processFinishMeetingResp(FinishMeetingResponse finishMeetingResp) {
        //处理操作人：系统，老师，其他人
        try {
            // A fuid of "-1" posts -3, the same code onRemoteRoomClose uses. Any other fuid posts
            // -2 with that fuid attached.
            if (!TextUtils.equals(finishMeetingResp.fuid, "-1")) {
                ABCEventUtil.sendEvent(new ABCRoomEvent(-2, finishMeetingResp.fuid));
            } else {
                ABCEventUtil.sendEvent(new ABCRoomEvent(-3, finishMeetingResp.fuid));
            }
        } catch (Exception e) {
            // Any exception from building or sending the event is logged together with the fuid
            // instead of propagating.
            ALog.e("room", "finish meeting userId userId 不合法" + finishMeetingResp.fuid);
        }
    }

    public void onRemoteRoomClose() {
        ABCEventUtil.sendEvent(new ABCRoomEvent(-3));
    }

    /**
     * 禁言 状态
     *
     * @param fuid
     * @param tuid
     * @param enable
     */
    public void onChatEnable(String fuid, String tuid, boolean enable) {
        // Both operator and target must be cached to post directly. Otherwise both are fetched
        // through getOpUser with the same code, and replies carrying fUserMo are handled in
        // processGetRespOnLineUserList.
        ABCUserMo operator = abcUserMos.getUserMoForUid(fuid);
        ABCUserMo op = abcUserMos.getUserMoForUid(tuid);
        // Enabling maps to 11 and forbidding to 10, for example status 1 gives enable false and
        // code 10.
        int statsType = enable ? 11 : 10;
        if (operator != null && op != null) {
            // forbidChatStatus is updated only on the cached path; 0 means allowed and 1 means
            // forbidden.
            op.forbidChatStatus = enable ? 0 : 1;
            ABCEventUtil.sendEvent(ABCUserEvent.obtainUserPassiveStatusChange(statsType, op, operator));
        } else {
            getOpUser(statsType, fuid, tuid);
        }
    }

    /**
     * 禁麦状态
     *
     * @param fuid
     * @param tuid
     * @param enable
     */
    public void onSpeakEnable(String fuid, String tuid, boolean enable) {
        ABCUserMo operator = abcUserMos.getUserMoForUid(fuid);
        ABCUserMo op = abcUserMos.getUserMoForUid(tuid);
        // Enabling maps to 13 and forbidding to 12. Unlike onChatEnable, no field on the cached
        // user is changed.
        int statsType = enable ? 13 : 12;
        if (operator != null && op != null) {
            ABCEventUtil.sendEvent(ABCUserEvent.obtainUserPassiveStatusChange(statsType, op, operator));
        } else {
            getOpUser(statsType, fuid, tuid);
        }
    }

    /**
     * 邀请上麦操作返回
     *
     * @param fuid
     * @param tuid
     * @param status
     */
    public void onInviteSpeakResponse(String fuid, String tuid, int status) {
        ABCUserMo operator = abcUserMos.getUserMoForUid(fuid);
        ABCUserMo op = abcUserMos.getUserMoForUid(tuid);

        // The status is passed through only when both users are cached. The fetch fallback uses
        // code 6 and does not carry status.
        if (operator != null && op != null) {
            ABCEventUtil.sendEvent(ABCUserEvent.obtainInviteSpeak(op, operator, status));
        } else {
            getOpUser(6, fuid, tuid);
        }
    }

    /**
     * 我同意操作
     *
     * @param fuid
     */
    public void appRoveSpeakResponse(String fuid, String tuid, boolean agree) {
        ABCUserMo operator = abcUserMos.getUserMoForUid(fuid);
        ABCUserMo op = abcUserMos.getUserMoForUid(tuid);
        // Agreement maps to 7 and refusal to 8.
        int statsType = agree ? 7 : 8;
        if (operator != null && op != null) {
            ABCEventUtil.sendEvent(ABCUserEvent.obtainAppRoveSpeak(statsType, op, operator));
        } else {
            getOpUser(statsType, fuid, tuid);
        }
    }


    /**
     * 分发答题卡消息
     *
     * @param question
     */

    public void processDispatchCardRsp(DispatchQuestionCardRsp question) {
        // Answer-card responses are forwarded unchanged with fixed codes: dispatch 1, new card 2,
        // own answer 3, answer notice 4, stop notice 5, stop response 6, stats 7.
        if (question != null) {
            ABCEventUtil.sendEvent(new ABCAnswerEvent(1, question));
        }
    }

    /**
     * 新的答题卡消息
     *
     * @param question
     */
    public void processNewCard(NewQuestionCard question) {
        if (question != null) {
            ABCEventUtil.sendEvent(new ABCAnswerEvent(2, question));
        }
    }

    /**
     * 提交答案操作响应
     *
     * @param question
     */
    public void processAnswerQuestionRsp(AnswerQuestionRsp question) {
        if (question != null) {
            ABCEventUtil.sendEvent(new ABCAnswerEvent(3, question));
        }
    }

    /**
     * 答案提交通知
     *
     * @param question
     */
    public void processAnswerNotify(AnswerQuestionNotify question) {
        if (question != null) {
            ABCEventUtil.sendEvent(new ABCAnswerEvent(4, question));
        }
    }

    /**
     * 答题状态
     *
     * @param question
     */
    public void processGetAnswerResp(GetAnswerStatsRsp question) {
        if (question != null) {
            ABCEventUtil.sendEvent(new ABCAnswerEvent(7, question));
        }
    }


    /**
     * 答题  停止 响应
     *
     * @param question
     */
    public void processStopAnswerRsp(StopAnswerRsp question) {
        if (question != null) {
            ABCEventUtil.sendEvent(new ABCAnswerEvent(6, question));
        }
    }

    /**
     * 答题停止 通知
     *
     * @param question
     */
    public void processStopAnswerNotify(StopAnswerNotify question) {
        if (question != null) {
            ABCEventUtil.sendEvent(new ABCAnswerEvent(5, question));
        }
    }


    /**
     * The local user's own application is handled only when that user is already cached. Unlike
     * applyOther, no fetch is made otherwise. Type 1 goes to requestMineMic and type 0 to
     * sendUpMineRequest.
     */
    private void applyMine(ApplySpeakerResponse applySpeakerResponse) {
        ABCUserMo op = abcUserMos.getUserMoForUid(applySpeakerResponse.uid);
        if (op != null) {
            if (applySpeakerResponse.type == 1) {
                requestMineMic(applySpeakerResponse, op);
            } else if (applySpeakerResponse.type == 0) {
                sendUpMineRequest(applySpeakerResponse, op);
            }
        }
    }

    private void sendUpMineRequest(ApplySpeakerResponse applySpeakerResponse, ABCUserMo op) {
        // Only result 1 lowers the user to ustatus 0 with code 4.
        if (applySpeakerResponse.result == 1) {
            op.ustatus = 0;
            ABCEventUtil.sendEvent(ABCUserEvent.obtainUserStatusChange(op, 4));
        }
    }

    private void requestMineMic(ApplySpeakerResponse applySpeakerResponse, ABCUserMo op) {
        // Only result 1 raises the user to ustatus 1 with code 5.
        if (applySpeakerResponse.result == 1) {
            op.ustatus = 1;
            ABCEventUtil.sendEvent(ABCUserEvent.obtainUserStatusChange(op, 5));
        }
    }

    private void applyOther(ApplySpeakerResponse applySpeakerResponse) {
        // A failed application by another user is dropped. type 0 sets ustatus 0 with code 4, and
        // type 1 sets ustatus 1 with code 5.
        if (applySpeakerResponse.result == 0) {
            return;
        }
        // An uncached user is fetched with the code matching the type (4 or 5). Any type other
        // than 0 or 1 is ignored.
        ABCUserMo op = abcUserMos.getUserMoForUid(applySpeakerResponse.uid);
        if (applySpeakerResponse.type == 0) {
            if (op != null) {
                op.ustatus = 0;
                ABCEventUtil.sendEvent(ABCUserEvent.obtainUserStatusChange(op, 4));
            } else {
                getUserData(4, new String[]{applySpeakerResponse.uid});
            }
        } else if (applySpeakerResponse.type == 1) {
            if (op != null) {
                op.ustatus = 1;
                ABCEventUtil.sendEvent(ABCUserEvent.obtainUserStatusChange(op, 5));
            } else {
                getUserData(5, new String[]{applySpeakerResponse.uid});
            }
        }
    }
}
