/*
 * Sends and receives room messages over a socket built on BaseSocket. Outgoing requests come from
 * the send methods or from the event bus, and most pass through emit. emit sends only classes
 * registered in ABCRoomConfig.systemActionModels as room-system requests. Extension models take a
 * separate path through sendExtAction and emitExt. Incoming actions are subscribed in registered:
 * room-system replies are decoded and passed to the OnResponseEvent callback, while extension
 * replies are unwrapped by receiveExtAction for the SDK's receive listener. The object joins the
 * event bus in its constructor and leaves it in release, and setUserDetail must run before the
 * connection so the login carries the profile.
 */
package com.norletia.core.socket;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCExtRoomActionModel;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCRoomActionRequest;
import com.norletia.core.action.ABCRoomConfig;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.core.bus.ABCEventBus;
import com.norletia.core.bus.ThreadMode;
import com.norletia.core.event.bus.event.ABCSendSystemEvent;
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
import com.norletia.core.event.room.resp.ExtraBroadcastResponse;
import com.norletia.core.event.room.resp.ExtraToUserResponse;
import com.norletia.core.event.room.resp.SpeakerStreamNotify;
import com.norletia.core.listener.OnResponseEvent;
import com.google.gson.Gson;
import com.calsazo.livemeeting.sdk.annotation.ABCExtActionTag;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;
import com.calsazo.livemeeting.sdk.annotation.Subscribe;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.HashMap;
import java.util.Map;

import org.norletia.common.util.util.ALog;

/**
 * @desc socket消息发送接收
 */
public class RoomSocket extends BaseSocket {
    private String name;//昵称
    private String avatar;//头像
    private String userExt;//拓展字段
    private int isRecord;//是否支持回放，0 非回放，1 回放
    //流id--0 关闭，1开启
    private Map<String, Integer> streams = new HashMap<>();

    public RoomSocket(String uid, String token, String rid, int liveType, int isRecord, OnResponseEvent response) {
        super(uid, token, rid, liveType, response);
        this.isRecord = isRecord;
        ABCEventBus.getDefault().register(this);
    }

    /**
     * Stores the profile fields read by sendLoginRequest; they reach the server only if set before
     * onConnection fires, otherwise the login carries nulls for them.
     */
    public void setUserDetail(String name, String avatar, String userExt) {
        this.name = name;
        this.avatar = avatar;
        this.userExt = userExt;
    }

    /**
     * Sends the room login every time the base socket reports a connection, using the room, user,
     * role and live type held by BaseSocket plus isRecord.
     */
    @Override
    public void onConnection(Object... objects) {
        sendLoginRequest(mRid, mUid, mRoleType, mLiveType, isRecord);
    }

    /**
     * Sends only when the model's class is registered in systemActionModels and its tag is
     * ABC_ROOM_SYSTEM with method REQ or ALL; any other model is dropped without a log. Nothing is
     * sent while mSocket or gson is null.
     */
    private void emit(ABCSystemRoomActionModel model) {
        if (mSocket != null && gson != null && ABCRoomConfig.systemActionModels.containsKey(model.getClass())) {
            ABCSystemActionTag item = ABCRoomConfig.systemActionModels.get(model.getClass());
            // Every outgoing model carries this socket's mRid and mUid; values set by callers on
            // rid and uid are replaced here before serialising.
            model.rid = mRid;
            model.uid = mUid;
            String value = gson.toJson(model);
            if (item != null && item.type() == ABCActionType.ABC_ROOM_SYSTEM && (item.method() == ABCMethodType.REQ || item.method() == ABCMethodType.ALL)) {
                // The acknowledgement payload is discarded; data from the server is read only by
                // the listeners added in registered.
                mSocket.emit(item.actionName(), value, new Ack() {
                    @Override
                    public void call(Object... objects) {
                    }
                });
            }
        }
    }

    /**
     * Adds one socket listener per registered action whose method is RESP or ALL; REQ-only actions
     * get none. ABC_ROOM_SYSTEM entries are decoded into their model class and passed to the
     * OnResponseEvent callback, EXPAND entries are decoded and passed to receiveExtAction, and
     * other types are skipped.
     */
    @Override
    public void registered() {
        for (Map.Entry<Class<? extends ABCSystemRoomActionModel>, ABCSystemActionTag> item : ABCRoomConfig.systemActionModels.entrySet()) {
            if (item != null) {
                if (item.getValue().type() == ABCActionType.ABC_ROOM_SYSTEM && (item.getValue().method() == ABCMethodType.RESP || item.getValue().method() == ABCMethodType.ALL)) {
                    mSocket.on(item.getValue().actionName(), new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            // The field is read once into a local so the null check and the decode
                            // use the same instance.
                            Gson gson = RoomSocket.this.gson;
                            if (gson != null) {
                                try {
                                    ABCSystemRoomActionModel model = gson.fromJson(objects[0].toString(), item.getKey());//解析异常只记录日志并丢弃
                                    // After release clears the callback, decoded replies are
                                    // dropped here.
                                    if (mOnResponseEvent != null) {
                                        mOnResponseEvent.onResponse(model);
                                    }
                                } catch (Exception e) {
                                    ALog.e(e.getMessage() + " objects[0]==>" + objects[0]);
                                }
                            }
                        }
                    });
                } else if (item.getValue().type() == ABCActionType.EXPAND && (item.getValue().method() == ABCMethodType.RESP || item.getValue().method() == ABCMethodType.ALL)) {
                    mSocket.on(item.getValue().actionName(), new Emitter.Listener() {
                        @Override
                        public void call(Object... objects) {
                            Gson gson = RoomSocket.this.gson;
                            if (gson != null) {
                                try {
                                    ABCSystemRoomActionModel model = gson.fromJson(objects[0].toString(), item.getKey());//解析异常只记录日志并丢弃
                                    receiveExtAction(model);
                                } catch (Exception e) {
                                    ALog.e(e.getMessage() + " objects[0]==>" + objects[0]);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    //授予和撤销发言权

    public void sendAccreditSpeakerRequest(String accUid, String optUid, int type) {
        // Nothing is sent unless the base socket is in interactive mode; the same guard applies to
        // the key-frame and apply-speaker requests.
        if (isInteractive) {
            AccreditSpeakerRequest model = new AccreditSpeakerRequest();
            model.accUid = accUid;//受让人ID
            model.optUid = optUid;//授权人ID
            model.type = type;//0表示撤销发言权，1表示建立发言权
            emit(model);
        }
    }

    // 0 流关闭  1流打开
    public void sendSpeakerStreamNotify(String uid, String streamId, int type, int flag) {
        //防止重复发送，每个状态只发送一次，上个状态发送了这个对应的状态值就不发送了
        Integer current = streams.get(streamId);
        // States are tracked per stream id. Example: flag 1 for stream s1 is sent and recorded; a
        // second call with 1 for s1 returns here; a call with 0 then sends and records 0. release
        // does not clear this map.
        if (current != null && current == flag) {//当前状态发送了就不重复发送了
            return;
        }
        streams.put(streamId, flag);

        SpeakerStreamNotify model = new SpeakerStreamNotify();
        model.uid = uid;
        model.streamId = streamId;
        model.type = type;
        model.flag = flag;
        // The role comes from the base socket, not from the caller.
        model.roleType = mRoleType;
        model.connType = 1;
        emit(model);
    }

    //获取关键帧
    @Deprecated
    public void sendGetKeyFramesRequest(String fuid, String tuid, String streamId, int type) {
        if (isInteractive) {
            GetKeyFramesRequest model = new GetKeyFramesRequest();
            model.fuid = fuid;
            model.tuid = tuid;
            model.streamId = streamId;//流id
            model.type = type;//0获取用户流关键帧，1获取服务器 推流关键帧
            emit(model);
        }
    }

    //会议结束
    public void sendFinishMeetingRequest(String uid) {
        ABCSystemRoomActionModel model = new FinishMeetingRequest();
        model.uid = uid;
        emit(model);
    }

    //房间内踢人
    public void sendKickedOutRequest(String fuid, String tuid) {
        KickedOutExRequest model = new KickedOutExRequest();
        model.fuid = fuid;
        model.tuid = tuid;
        emit(model);
    }

    //房间内发送消息
    public void sendMsg(String fuid, String msg) {
        SendMsgRequest model = new SendMsgRequest();
        model.fuid = fuid;
        model.msg = msg;
        emit(model);
    }

    //申请连麦和撤销申请
    //1表示申请连麦，0表示撤销申请
    public void sendApplySpeakerRequest(String uid, int type) {
        if (isInteractive) {
            ApplySpeakerRequest model = new ApplySpeakerRequest();
            model.uid = uid;
            model.type = type;
            emit(model);
        }
    }

    //获取流信息
    public void sendGetStreamListRequest(String rid) {
        ABCSystemRoomActionModel model = new GetStreamListRequest();
        model.rid = rid;
        emit(model);
    }

    //获取当前所有进入房间的用户信息
    public void sendGetAttendeeListRequest(String rid) {
        ABCSystemRoomActionModel model = new GetAttendeeListRequest();
        model.rid = rid;
        emit(model);
    }

    //房间登录
    public void sendLoginRequest(String rid, String uid, int roleType, int liveType, int isrecord) {
        // The token comes from the base socket and the name, avatar and extension from
        // setUserDetail; the rid and uid set here are replaced by emit with mRid and mUid.
        LoginRequest model = new LoginRequest();
        model.rid = rid;
        model.uid = uid;
        model.t = token;
        model.uname = name;
        model.userExt = userExt;
        model.avatarUrl = avatar;
        model.roleType = roleType;
        model.device = 2;
        model.wbseq = 0;//白板，为0标识需要完整的白板数据，否则只需要最新的数据
        model.liveType = liveType;
        model.isrecord = isrecord;
        ALog.e("sendLoginRequest", "rid " + rid + " uid " + uid + " isRecord " + isrecord);
        emit(model);
    }

    //开始录制
    public void sendStartRecord(String rid, String uid) {
        ABCSystemRoomActionModel model = new StartRecordReq();
        model.rid = rid;
        model.uid = uid;
        emit(model);
    }

    //结束录制
    public void sendStopRecord(String rid, String uid) {
        ABCSystemRoomActionModel model = new StopRecordReq();
        model.rid = rid;
        model.uid = uid;
        emit(model);
    }

    @Override
    public void release() {
        // Detaches the response callback and leaves the bus; the socket stays connected.
        mOnResponseEvent = null;
        ABCEventBus.getDefault().unregister(this);
    }

    /**
     * Approves a speaking request with this user as sender and fromuid as target; status is passed
     * through unchanged.
     */
    public void sendApproveSpeakReq(String fromuid, int status) {
        ApproveSpeakRequest model = new ApproveSpeakRequest();
        model.fuid = String.valueOf(mUid);
        model.tuid = String.valueOf(fromuid);
        model.status = status;
        emit(model);
    }

    /**
     * The flag is inverted into status: enable true sends 0, enable false sends 1. sendEnableSpeak
     * maps it the same way.
     */
    public void sendEnableChat(boolean enable, String toUid) {
        ForbidChatRequest model = new ForbidChatRequest();
        model.fuid = String.valueOf(mUid);
        model.tuid = String.valueOf(toUid);
        model.status = !enable ? 1 : 0;
        emit(model);
    }

    public void sendEnableSpeak(boolean enable, String toUid) {
        ForbidSpeakRequest model = new ForbidSpeakRequest();
        model.fuid = String.valueOf(mUid);
        model.tuid = String.valueOf(toUid);
        model.status = !enable ? 1 : 0;
        emit(model);
    }

    /**
     * The invitation goes from this user to toUid and carries no other data.
     */
    public void sendInviteReqUser(String toUid) {
        InviteSpeakRequest model = new InviteSpeakRequest();
        model.fuid = String.valueOf(mUid);
        model.tuid = String.valueOf(toUid);
        emit(model);
    }

    @Override
    public int getSocketType() {
        return 0;
    }

    /**
     * Disconnects, then closes the socket, and does nothing if no socket exists. It does not leave
     * the event bus; release does that.
     */
    public void disConnected() {
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.close();
        }
    }

    /**
     * Later emits and the self-exclusion in arrayToStrWithComma use the new id.
     */
    public void changeUid(String uid) {
        mUid = uid;
    }

    public void sendServerAddress() {
    }

    public void sendScreenChangeRequest(int mode, int w, int h, int type) {
    }

    public void sendDispathQuestionCardReq(String toUid, String ext, int selectmode, int duration, String questionInfo) {
        DispatchQuestionCardReq model = new DispatchQuestionCardReq();
        model.type = selectmode;
        model.selectcount = duration;
        model.answers = questionInfo;
        emit(model);
    }

    public void sendStudentAnswer(int duration, String answer, int questionId) {
        AnswerQuestionReq model = new AnswerQuestionReq();
        model.answers = answer;
        model.seq = questionId;
        emit(model);
    }

    /**
     * Sends a model with no fields of its own; emit fills in the room and user ids.
     */
    public void sendStopAnswer() {
        StopAnswerReq model = new StopAnswerReq();
        emit(model);
    }

    public void sendDatiDetailReq() {
        GetAnswerStatsReq model = new GetAnswerStatsReq();
        emit(model);
    }

    /**
     * Handles decoded EXPAND actions. It runs only when a socket exists and
     * ABCLiveSDK.actionReceiveListener is set; without a listener the action is dropped silently.
     * The wrapper's data string is decoded into each registered extension class whose action name
     * equals the wrapper's actionName. Two classes registered under one name are both delivered,
     * and a name with no match delivers nothing.
     */
    public void receiveExtAction(ABCSystemRoomActionModel roomActionModel) {
        if (mSocket != null) {
            if (ABCLiveSDK.actionReceiveListener != null) {

                // Broadcast wrappers go to onRoomReceiveAction and directed ones to
                // onToUserReceiveAction; any other model type is ignored.
                if (roomActionModel instanceof ExtraBroadcastResponse) {
                    ExtraBroadcastResponse model = (ExtraBroadcastResponse) roomActionModel;
                    String tag = model.actionName;
                    //根据actionName 查找注册的扩展消息类型
                    for (Map.Entry<Class<? extends ABCExtRoomActionModel>, ABCExtActionTag> item :
                            ABCRoomConfig.extActionModels.entrySet()) {
                        if (item.getValue().actionName().equals(tag)) {
                            try {
                                ABCExtRoomActionModel extRoomActionModel = gson.fromJson(model.data, item.getKey());

                                ABCLiveSDK.actionReceiveListener.onRoomReceiveAction(item.getValue().actionName(), extRoomActionModel);
                            } catch (Exception e) {
                                // A decode failure for one class is logged and the loop continues
                                // with the remaining entries.
                                ALog.e("%1$s Deserialization error\t%2$s", item.getKey(), e.getMessage());
                            }
                        }
                    }
                } else if (roomActionModel instanceof ExtraToUserResponse) {
                    ExtraToUserResponse model = (ExtraToUserResponse) roomActionModel;
                    String tag = model.actionName;
                    //根据actionName 查找注册的扩展消息类型
                    for (Map.Entry<Class<? extends ABCExtRoomActionModel>, ABCExtActionTag> item :
                            ABCRoomConfig.extActionModels.entrySet()) {
                        if (item.getValue().actionName().equals(tag)) {
                            try {
                                ABCExtRoomActionModel extRoomActionModel = gson.fromJson(model.data, item.getKey());
                                ABCLiveSDK.actionReceiveListener.onToUserReceiveAction(item.getValue().actionName(), extRoomActionModel);
                            } catch (Exception e) {
                                ALog.e("%1$s Deserialization error\t%2$s", item.getKey(), e.getMessage());
                            }
                        }
                    }
                }
            }
        } else {
            ALog.e("room is not connect");
        }
    }


    /**
     * Bus subscriber run on a background thread. Any model posted in an ABCSendSystemEvent passes
     * through emit, so the same registration checks apply.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sendSystemAction(ABCSendSystemEvent event) {
        if (event != null) {
            ABCSystemRoomActionModel model = event.model;
            if (model != null) {
                emit(model);
            }
        }
    }

    /**
     * Sends a custom model posted on the bus. Its class must be registered in extActionModels,
     * otherwise only an error is logged. The send listener may replace the model before it is
     * serialised, and the replacement is what gets sent and later reported to onSendSuccess.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void sendExtAction(ABCExtRoomActionModel roomActionModel) {
        if (roomActionModel != null) {
            if (ABCRoomConfig.extActionModels.containsKey(roomActionModel.getClass())) {
                ABCExtActionTag tag = ABCRoomConfig.extActionModels.get(roomActionModel.getClass());
                if (ABCLiveSDK.actionSendListener != null) {
                    roomActionModel = ABCLiveSDK.actionSendListener.onSendReady(roomActionModel);
                }

                ABCRoomActionRequest abcRoomActionRequest = null;
                // A tUid of -1 means broadcast. Example: tUid 42 wraps the model's JSON in an
                // ExtraToUserRequest addressed to 42, while -1 wraps it in an
                // ExtraBroadcastedRequest for the whole room.
                if (roomActionModel.tUid != -1) {
                    abcRoomActionRequest = new ExtraToUserRequest(tag.actionName(), roomActionModel.tUid, gson.toJson(roomActionModel));
                } else {
                    abcRoomActionRequest = new ExtraBroadcastedRequest(tag.actionName(), gson.toJson(roomActionModel));
                }

                emitExt(abcRoomActionRequest, roomActionModel);
            } else {
                ALog.e(String.format("please regsterAction %1$s", roomActionModel.getClass().getSimpleName()));
            }
        } else {
            ALog.e("ABCExtRoomActionModel is empty");
        }
    }

    /**
     * Skips emit's checks and sends both broadcast and directed wrappers under the action name
     * registered for ExtraBroadcastedRequest. The acknowledgement triggers onSendSuccess with the
     * model that was sent.
     */
    private void emitExt(ABCRoomActionRequest actionRequest, final ABCExtRoomActionModel roomActionModel) {
        ABCSystemActionTag item = ABCRoomConfig.systemActionModels.get(ExtraBroadcastedRequest.class);
        if (mSocket == null) {
            ALog.e("room is not connect");
            return;
        }
        // The model is serialised twice: once into the wrapper's data string in sendExtAction, and
        // again inside the wrapper here.
        final String value = gson.toJson(actionRequest);
        mSocket.emit(item.actionName(), value, new Ack() {
            @Override
            public void call(Object... objects) {
                if (ABCLiveSDK.actionSendListener != null) {
                    ABCLiveSDK.actionSendListener.onSendSuccess(roomActionModel);
                }
            }
        });
    }

    /**
     * Builds the same request as getUserDatas with an extra extTag; userIds is sent exactly as
     * given, with no filtering.
     */
    public void getUserDatasExtTag(int uType, int extTag, String userIds) {
        GetOnlineUsersReq model = new GetOnlineUsersReq();
        model.tag = uType;
        model.extTag = extTag;
        model.userIds = userIds;
        emit(model);
    }

    /**
     * A null or empty array sends nothing; otherwise the ids are joined with commas before
     * sending.
     */
    public void getUserDatas(int uType, String[] ids) {
        if (ids == null || ids.length <= 0) return;
        String userIds = arrayToStrWithComma(uType == 21, ids);//如果是副屏，排除自己的uid
        GetOnlineUsersReq model = new GetOnlineUsersReq();
        model.tag = uType;
        model.userIds = userIds;
        emit(model);
    }

    /**
     * Sends the ids string unchanged together with fid, without the self-exclusion used by the
     * array overload.
     */
    public void getUserDatas(int uType, String userIds, String fid) {
        GetOnlineUsersReq model = new GetOnlineUsersReq();
        model.tag = uType;
        model.userIds = userIds;
        model.fid = fid;
        emit(model);
    }

    /**
     * Joins ids with commas and skips entries equal to mUid only when isSlave is true. Example:
     * ["a","b","c"] with mUid "b" gives "a,c" when isSlave is true and "a,b,c" when false. If
     * every id is skipped, the result is an empty string.
     */
    public String arrayToStrWithComma(boolean isSlave, String[] uids) {
        StringBuffer mString = new StringBuffer();
        for (int i = 0; i < uids.length; i++) {
            // Keeps an id when it differs from mUid or when exclusion is off.
            if (!uids[i].equals(mUid) || !isSlave) {
                if (mString.length() > 0)
                    mString.append(",");
                mString.append(uids[i]);
            }
        }
        return mString.toString();
    }
}
