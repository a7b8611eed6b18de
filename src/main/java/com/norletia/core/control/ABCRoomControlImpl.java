/*
 * Manages a meeting room's signaling socket and its whiteboard connection, and turns user actions
 * into socket requests. connectToRoom stores the room identity, creates the RoomSocket once and
 * prepares the whiteboard drive. It then calls connect, which fetches server addresses from the
 * API and connects the socket in its asynchronous callback. The same callback stores the
 * whiteboard address, which connectToWb needs before it can connect. reConnectAll reuses the
 * stored addresses when present and otherwise fetches them again. Almost every send method
 * silently does nothing until a socket exists, and results and failures reach the rest of the app
 * as ABCEventUtil events.
 */
package com.norletia.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.core.define.StreamType;
import com.norletia.core.event.bus.ABCEventUtil;
import com.norletia.core.event.bus.event.ABCAddressEvent;
import com.norletia.core.event.bus.event.ABCInterCoreEvent;
import com.norletia.core.event.bus.event.ABCRoomEvent;
import com.norletia.core.event.mo.ABCRoomParams;
import com.norletia.core.listener.IRoomEventControl;
import com.norletia.core.listener.pub.ABCSocketClientListener;
import com.norletia.core.listener.pub.WhiteBoardAdapter;
import com.norletia.core.socket.RoomSocket;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.resp.RtmpStreamResp;
import com.norletia.open.api.resp.StreamsAndAgoraInfoResp;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.biz.core.PrefUtils;
import com.calsazo.livemeeting.sdk.model.StreamMo;

import io.socket.client.IO;

import org.norletia.common.util.util.ALog;

/**
 * Fields keep the last room parameters and server addresses, so reconnects, user changes and
 * whiteboard connects can run again without the caller passing them.
 */
public class ABCRoomControlImpl implements ABCSocketClientListener, IRoomEventControl {


    private RoomSocket mRoomSocket;
    private Context context;
    private String wbAddress;// 白板服务器地址
    private String rid;
    private String uid;
    private int liveType;
    /**
     * Stays 1 until connectToRoom or changeUser overwrites it.
     */
    private int roleType = 1;
    private boolean isInteractive = false;
    /**
     * Set only in connect's success callback, from the signal host; while it is empty, connectRoom
     * fetches the addresses again instead of reconnecting.
     */
    private String roomAddress;
    private int isRecord;


    /**
     * When run, posts room event -2. Being a public Runnable, it can be handed to a scheduler by
     * the caller.
     */
    public Runnable finishMeetingTimeOut = new Runnable() {
        @Override
        public void run() {
            ABCEventUtil.sendEvent(new ABCRoomEvent(-2));
        }
    };

    private ABCRoomEventRespEvent roomEventRespEvent;
    private WhiteBoardAdapter whiteBoardAdapter;

    public ABCRoomControlImpl(Context context, boolean isInter) {
        this.isInteractive = isInter;
        this.context = context;
    }


    @Override
    public void close() {
        // The socket is closed and released, but its reference is kept, so isConnected and the
        // send methods still call into it afterwards.
        if (mRoomSocket != null) {
            mRoomSocket.close();
            mRoomSocket.release();
        }
        if (whiteBoardAdapter != null && whiteBoardAdapter.getWhiteBoardDrive() != null) {
            whiteBoardAdapter.getWhiteBoardDrive().close();
            whiteBoardAdapter.getWhiteBoardDrive().release();
        }
        // With the adapter cleared, connectWhiteboard and connectToWb do nothing until
        // setWhiteBoardAdapter supplies a new one.
        whiteBoardAdapter = null;
    }

    @Override
    public void sendFinishMeeting(String uid) {
        if (mRoomSocket != null)
            mRoomSocket.sendFinishMeetingRequest(uid);
    }

    @Override
    public void reConnectAll() {
        // The room socket goes first; if both addresses are missing, each call starts its own
        // address fetch.
        connectRoom();
        connectWhiteboard();
    }

    /**
     * 房间服务
     */
    private void connectRoom() {
        // Acts only on an existing, disconnected socket. A known address allows a direct
        // reconnect; otherwise the addresses are fetched, and that fetch reconnects the socket
        // itself.
        if (mRoomSocket != null && !mRoomSocket.isConnected()) {
            if (!TextUtils.isEmpty(roomAddress)) {
                mRoomSocket.connect();
            } else {
                connect(rid, roleType);
            }
        }
    }

    /**
     * 白板
     */
    private void connectWhiteboard() {
        if (whiteBoardAdapter == null || whiteBoardAdapter.getWhiteBoardDrive() == null) {
            return;
        }
        // When wbAddress is empty, connect only fetches and stores it and does not connect the
        // whiteboard, so connectToWb has to be called afterwards.
        if (!whiteBoardAdapter.getWhiteBoardDrive().isConnected()) {
            if (!TextUtils.isEmpty(wbAddress)) {
                whiteBoardAdapter.getWhiteBoardDrive().connect();
            } else {
                connect(rid, roleType);
            }
        }
    }

    @Override
    public void changeUser(ABCRoomParams params) {
        // Only role and uid change; rid, liveType and the stored addresses are kept from the
        // earlier connectToRoom.
        roleType = params.roleType;
        uid = params.uid;
        if (roomEventRespEvent != null) {
            roomEventRespEvent.changeUid(uid);
        }
        if (mRoomSocket != null) {
            mRoomSocket.setUserDetail(params.name, params.avatar, params.useExt);
            if (mRoomSocket.isConnected()) {
                // Disconnecting before changeUid makes the new uid take effect on a fresh
                // connection to the same stored room address.
                mRoomSocket.disConnected();
            }
            mRoomSocket.changeUid(uid);
            mRoomSocket.connect(roomAddress, roleType, null);
        }
    }


    @Override
    public void connectToRoom(ABCRoomParams params) {
        roleType = params.roleType;
        rid = params.rid;
        uid = params.uid;
        liveType = params.liveType;
        isRecord = params.isRecord;
        // A new event handler is built on every call, holding this control with the current uid
        // and rid.
        roomEventRespEvent = new ABCRoomEventRespEvent(this, uid, rid);
        // The socket is built only once, so its token, liveType and isRecord come from the first
        // call; later calls refresh only the user details below.
        if (mRoomSocket == null) {
            mRoomSocket = new RoomSocket(uid, ABCLiveSDK.getInstance(context).getApiServer().getToken(), rid, params.liveType, params.isRecord, roomEventRespEvent);
            mRoomSocket.setIsInteractive(isInteractive);//自己使用的判断
        }
        mRoomSocket.setUserDetail(params.name, params.avatar, params.useExt);
        // The drive is initialized only when an adapter has been set and has no drive yet, so a
        // live drive is never rebuilt here.
        if (whiteBoardAdapter != null && whiteBoardAdapter.getWhiteBoardDrive() == null) {
            whiteBoardAdapter.initWhiteBoardAdapter(ABCLiveSDK.getInstance(context).getApiServer().getToken(), uid, rid, params.liveType, roleType);
        }
        // The connection itself happens later, in the fetch callback inside connect.
        connect(rid, roleType);

    }

    @Override
    public void connectToWb() {
        if (whiteBoardAdapter != null && whiteBoardAdapter.getWhiteBoardDrive() == null) {
            whiteBoardAdapter.initWhiteBoardAdapter(ABCLiveSDK.getInstance(context).getApiServer().getToken(), uid, rid, liveType, roleType);
        }
        // Requires wbAddress, so this does nothing until connect's callback has stored it. The
        // token is set again just before connecting.
        if (!TextUtils.isEmpty(wbAddress) && whiteBoardAdapter != null && whiteBoardAdapter.getWhiteBoardDrive() != null && !whiteBoardAdapter.getWhiteBoardDrive().isConnected()) {
            whiteBoardAdapter.getWhiteBoardDrive().setToken(ABCLiveSDK.getInstance(context).getApiServer().getToken());
            whiteBoardAdapter.getWhiteBoardDrive().connect(wbAddress, roleType, null);
        }
    }

    @Override
    public void getUserInfo(int tag, int extTag, String userIds) {
        if (mRoomSocket != null)
            mRoomSocket.getUserDatasExtTag(tag, extTag, userIds);
    }

    @Override
    public UserCache getUserCache() {
        // Works only after connectToRoom, because roomEventRespEvent is created there.
        return roomEventRespEvent.getCacheUserMos();
    }


    /**
     * 登录房间
     */

    @Override
    public void login(ABCRoomParams params) {
        // Uses the stored rid, uid and role, while liveType and isRecord come from params.
        if (mRoomSocket != null) {
            if (mRoomSocket.isConnected()) {
                mRoomSocket.sendLoginRequest(rid, uid, roleType, params.liveType, params.isRecord);
            } else {
                // A disconnected socket is not logged in here; this only starts the address fetch,
                // which reconnects the socket.
                connect(rid, roleType);
            }

        }
    }

    @Override
    public void disConnectionWB() {
        // Unlike close, the drive is released without being closed first.
        if (whiteBoardAdapter != null && whiteBoardAdapter.getWhiteBoardDrive() != null) {
            whiteBoardAdapter.getWhiteBoardDrive().release();
        }
        whiteBoardAdapter = null;
    }

    /**
     * Fetches the stream and Agora info for the room, and rid is passed as both arguments. The
     * room socket is connected from here, while the whiteboard address is only stored for
     * connectToWb. Push and play addresses and Agora credentials are handed on as events; a failed
     * fetch is posted as room event -1 (join failure).
     */
    private void connect(final String rid, final int roleType) {
        ALog.d("getRtmpStream start");
        ABCLiveSDK.getInstance(context).getApiServer().getStreamsAndAgoraInfo(rid, rid, new ABCCallBack<StreamsAndAgoraInfoResp>() {
            @Override
            public void onSuccess(StreamsAndAgoraInfoResp resp) {
                // A null response or data ends the callback without any event, so the caller gets
                // neither addresses nor a failure event.
                if (resp == null) return;
                StreamsAndAgoraInfoResp.DataBean data = resp.data;
                if (data == null) return;
                StreamsAndAgoraInfoResp.DataBean.StreamInfoBean addressBeen = data.streamInfo;
                if (addressBeen != null) {
                    //信令链接
                    RtmpStreamResp.AddressBean signal = addressBeen.signal;
                    // A socket that is already connected is left alone, so a repeat fetch does not
                    // restart a live connection; the token is refreshed before connecting.
                    if (signal != null && mRoomSocket != null && !mRoomSocket.isConnected()) {
                        mRoomSocket.setToken(ABCLiveSDK.getInstance(context).getApiServer().getToken());
                        roomAddress = signal.host;
                        mRoomSocket.connect(roomAddress, roleType, null);
                    }

                    //白板链接
                    RtmpStreamResp.AddressBean wb = addressBeen.wb;
                    if (wb != null) {
                        wbAddress = wb.host;
                    }
                    //推流与播放地址
                    RtmpStreamResp.AddressBean pushStream = addressBeen.rtmp_push2;
                    RtmpStreamResp.AddressBean playStream = addressBeen.rtmp_play;
                    // An address event of type 1 is sent only when both push and play addresses
                    // are present; it carries the isRecord value stored at callback time.
                    if (pushStream != null && playStream != null) {
                        ABCAddressEvent addressEvent = new ABCAddressEvent(1, pushStream, playStream, isRecord);
                        ABCEventUtil.sendEvent(addressEvent);
                    }
                }
                // resp.data was already checked above, so only agoraInfo can be null here.
                StreamsAndAgoraInfoResp.DataBean.AgoraInfoBean agoraInfo = resp.data.agoraInfo;
                if (agoraInfo != null) {
                    ABCInterCoreEvent agoraEvent = new ABCInterCoreEvent(agoraInfo.agoraAppId, agoraInfo.agoraToken);
                    ABCEventUtil.sendEvent(agoraEvent);
                }
                ALog.d("getRtmpStream end");
            }

            @Override
            public void onError(String errCode, String description) {
                // Without the addresses the room cannot connect: reported as a join failure.
                ABCEventUtil.sendEvent(new ABCRoomEvent(-1));
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reports false before connectToRoom has created the socket.
        if (mRoomSocket != null)
            return mRoomSocket.isConnected();
        return false;
    }

    @Override
    public void sendKickedOutUser(String fuid, String tuid) {
        if (mRoomSocket != null)
            mRoomSocket.sendKickedOutRequest(fuid, tuid);
    }

    @Override
    public RoomSocket getRoomSocket() {
        return mRoomSocket;
    }

    @Override
    public boolean getIsInteractive() {
        return isInteractive;
    }

    @Override
    public void requestUpMic() {
        // The second argument is 1 to ask to speak; requestDownMic sends 0.
        if (mRoomSocket != null)
            mRoomSocket.sendApplySpeakerRequest(uid, 1);
    }

    @Override
    public void requestDownMic() {
        if (mRoomSocket != null)
            mRoomSocket.sendApplySpeakerRequest(uid, 0);
    }

    @Override
    public void acceptUpMic(String accreditID) {
        // Sends the target's accreditID with this user's uid as the one granting; 1 grants and
        // acceptDownMic sends 0.
        if (mRoomSocket != null)
            mRoomSocket.sendAccreditSpeakerRequest(accreditID, uid, 1);
    }

    @Override
    public void acceptDownMic(String accreditID) {
        if (mRoomSocket != null)
            mRoomSocket.sendAccreditSpeakerRequest(accreditID, uid, 0);
    }

    @Override
    public void sendSpeakerStreamNotify(String streamId, int type) {
        // The last argument 1 marks the stream as starting, and sendDownStreamNotify sends 0 for
        // the same uid.
        if (mRoomSocket != null)
            mRoomSocket.sendSpeakerStreamNotify(uid, streamId, type, 1);
    }

    @Override
    public void sendDownStreamNotify(String streamId, int type) {
        if (mRoomSocket != null)
            mRoomSocket.sendSpeakerStreamNotify(uid, streamId, type, 0);
    }

    @Override
    public void sendMsg(String msg) {
        if (mRoomSocket != null)
            mRoomSocket.sendMsg(uid, msg);
    }


    public void sendScreenChange(int type, int left, int top, int isdown) {
        if (mRoomSocket != null)
            mRoomSocket.sendScreenChangeRequest(type, left, top, isdown);
    }

    @Override
    public void sendGetUserList() {
        if (mRoomSocket != null)
            mRoomSocket.sendGetAttendeeListRequest(rid);
    }

    @Override
    public StreamMo getAudioStream() {
        StreamMo audioStream = new StreamMo();
        // The id joins room, user and an "_A" suffix, e.g. rid "r1" and uid "u2" give "r1_u2_A".
        audioStream.streamId = rid + "_" + uid + "_A";
        audioStream.type = StreamType.AUDIO.value();
        audioStream.uid = uid;
        return audioStream;
    }

    @Override
    public void sendApproveSpeakReq(String cId, int role) {
        if (mRoomSocket != null)
            mRoomSocket.sendApproveSpeakReq(cId, role);
    }

    @Override
    public void sendEnableChat(boolean isenable, String tips) {
        if (mRoomSocket != null)
            mRoomSocket.sendEnableChat(isenable, tips);
    }

    @Override
    public void sendEnableSpeak(boolean isenable, String uids) {
        if (mRoomSocket != null)
            mRoomSocket.sendEnableSpeak(isenable, uids);
    }

    @Override
    public void sendInviteReqUser(String userID) {
        if (mRoomSocket != null)
            mRoomSocket.sendInviteReqUser(userID);
    }



    //*****************************答题卡

    @Override
    public void sendDispathQuestionCardReq(int questionId, int answerType, String answer) {
        // The token comes from PrefUtils, not from the API server token used for the socket and
        // whiteboard.
        if (mRoomSocket != null)
            mRoomSocket.sendDispathQuestionCardReq(uid, PrefUtils.getInstace().getUserToken(), questionId, answerType, answer);
    }


    @Override
    public void sendStudentAnswer(int questionId, String answer, int mStatus) {
        if (mRoomSocket != null) {
            mRoomSocket.sendStudentAnswer(questionId, answer, mStatus);
        }
    }

    @Override
    public void sendStopAnswer() {
        if (mRoomSocket != null)
            mRoomSocket.sendStopAnswer();
    }


    @Override
    public void sendDatiDetailReq() {
        if (mRoomSocket != null)
            mRoomSocket.sendDatiDetailReq();
    }

    @Override
    public void setWhiteBoardAdapter(WhiteBoardAdapter whiteBoardAdapter) {
        // Must be set before connectToRoom or connectToWb for the whiteboard to be initialized and
        // connected.
        this.whiteBoardAdapter = whiteBoardAdapter;
    }


    //***************************录制
    @Override
    public void sendStartRecord(String uid, String taskId) {
        // The uid is passed in by the caller rather than taken from the stored uid.
        if (mRoomSocket != null)
            mRoomSocket.sendStartRecord(uid, taskId);
    }

    @Override
    public void sendStopRecord(String uid, String taskId) {
        if (mRoomSocket != null)
            mRoomSocket.sendStopRecord(uid, taskId);
    }

    @Override
    public void bindSocketOptions(IO.Options options) {

    }
}
