/*
 * Ties one live-room session to a signaling client and to the event bus. The nested builder
 * collects the room params and the listeners, creates the session and calls connect, which creates
 * the signaling client lazily and joins the room. Incoming bus events reach the @Subscribe
 * handlers on the main thread, and each handler routes them to whichever listener or cloud-video
 * object is set. Outgoing requests are passed straight to the signaling client. A login event
 * (user action 0) records the role and builds the local audio and video stream descriptors, which
 * the stream-notify callbacks use later. release undoes the cloud-video registration, the client
 * connection and the bus binding.
 */
package com.norletia.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.norletia.core.bus.ThreadMode;
import com.norletia.core.define.StreamType;
import com.norletia.core.event.bus.ABCEventUtil;
import com.norletia.core.event.bus.ABCRoomSocketErrorCode;
import com.norletia.core.event.bus.event.ABCAddressEvent;
import com.norletia.core.event.bus.event.ABCAnswerEvent;
import com.norletia.core.event.bus.event.ABCConnectEvent;
import com.norletia.core.event.bus.event.ABCHostRoomStatusEvent;
import com.norletia.core.event.bus.event.ABCImMessageEvent;
import com.norletia.core.event.bus.event.ABCInterCoreEvent;
import com.norletia.core.event.bus.event.ABCRoomEvent;
import com.norletia.core.event.bus.event.ABCStreamEvent;
import com.norletia.core.event.bus.event.ABCUserEvent;
import com.norletia.core.event.mo.ABCRoomParams;
import com.norletia.core.listener.pub.ABCConnectListener;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.core.listener.pub.ABCICoreManagerCallBack;
import com.norletia.core.listener.pub.ABCLiveMsgListener;
import com.norletia.core.listener.pub.ABCLiveQAListener;
import com.norletia.core.listener.pub.ABCLiveUserListener;
import com.norletia.core.listener.pub.ABCLivingStatusListener;
import com.norletia.core.listener.pub.ABCSocketClientListener;
import com.norletia.core.listener.pub.ABCStreamListener;
import com.norletia.core.listener.pub.WhiteBoardAdapter;
import com.norletia.open.api.model.ABCUserMo;
import com.calsazo.livemeeting.sdk.annotation.Subscribe;
import com.calsazo.livemeeting.sdk.biz.core.PrefUtils;
import com.calsazo.livemeeting.sdk.model.StreamMo;

import io.socket.client.IO;

import java.util.List;

import org.norletia.common.util.util.ALog;

/**
 * Also acts as the core-manager callback that the cloud-video object calls back into, once
 * setAbcCloudVideo has registered it.
 */
public class ABCRoomSession implements ABCICoreManagerCallBack {
    /**
     * Must be set before connect runs, because connect and initUserStream read uid and rid from
     * it; build throws when it is still null after the settings are applied.
     */
    private ABCRoomParams mAbcRoomParams;
    private Context context;
    private ABCICloudVideo mAbcCloudVideo;
    /**
     * Copied from the room params in connect; it is used for the local stream ids and for
     * sendFinishMeeting.
     */
    private String uid;
    /**
     * Stays null until connect runs; methods that check it for null do nothing before then.
     */
    private ABCSocketClientListener mSignalingClient;
    /**
     * Both stream descriptors stay null until a login event runs initUserStream.
     */
    private StreamMo mVideoStream;
    private StreamMo mAudioStream;
    /**
     * Taken from the logged-in user on login; it keeps its previous value (0 at first) when the
     * login response carries no user.
     */
    private int roleType;


    /**
     * Returns null until connect has created the signaling client.
     */
    public UserCache getUserCache() {
        if (mSignalingClient != null) {
            return mSignalingClient.getUserCache();
        }
        return null;
    }



    /**
     * Hands the adapter to the client and starts the whiteboard connection at once; the session's
     * own whiteBoardAdapter field is left as it was.
     */
    public void changeWhiteBoardAdapter(WhiteBoardAdapter whiteBoardAdapter) {

        if (mSignalingClient != null) {
            mSignalingClient.setWhiteBoardAdapter(whiteBoardAdapter);
            mSignalingClient.connectToWb();
        }
    }

    /**
     * Acts only when an adapter is stored in the field; the field is then cleared, so a second
     * call does nothing.
     */
    public void disConnectWb() {
        if (whiteBoardAdapter != null) {
            mSignalingClient.disConnectionWB();
            whiteBoardAdapter = null;
        }
    }

    /**
     * Fluent builder: each setter stores one value and returns this, and nothing reaches a session
     * until build.
     */
    public static class Build {

        /**
         * Holds every pending setting until build passes it to apply.
         */
        private ABCSessionBuild brideBuild;

        public Build() {
            brideBuild = new ABCSessionBuild();
        }

        /**
         * The only setting build requires; every other setting may be left unset.
         */
        public Build setRoomParams(ABCRoomParams rp) {
            brideBuild.roomParams = rp;
            return this;
        }

        public Build setImMsgListener(ABCLiveMsgListener liveMsgListener) {
            brideBuild.liveMsgListener = liveMsgListener;
            return this;
        }

        public Build setUserListener(ABCLiveUserListener listener) {
            this.brideBuild.abcLiveUserListener = listener;
            return this;
        }

        public Build setLiveStatusListener(ABCLivingStatusListener listener) {
            this.brideBuild.liveStatusListener = listener;
            return this;
        }

        public Build setLiveQAListener(ABCLiveQAListener listener) {
            brideBuild.liveQAListener = listener;
            return this;
        }

        public Build setWhiteBoardAdapter(WhiteBoardAdapter whiteBoardAdapter) {
            brideBuild.whiteboardadapter = whiteBoardAdapter;
            return this;
        }

        public Build setStreamListener(ABCStreamListener streamListener) {
            brideBuild.streamListener = streamListener;
            return this;
        }

        /**
         * The object given here gets this session registered as its callback when the settings are
         * applied through setAbcCloudVideo.
         */
        public Build setCloudeView(ABCICloudVideo video) {
            brideBuild.cloudVideo = video;
            return this;
        }

        public Build setABCConnectListener(ABCConnectListener listener) {
            brideBuild.abcConnectListener = listener;
            return this;
        }

        /**
         * Order matters: the constructor binds to the event bus, apply hands over the settings,
         * params are checked, and only then does connect start the network work.
         */
        public ABCRoomSession build(Context context) {
            // Uses the application context so the session does not keep the caller's context
            // alive.
            ABCRoomSession mABCRoomSession = new ABCRoomSession(context.getApplicationContext());
            brideBuild.apply(mABCRoomSession);
            // Checked after apply, because the params only arrive through the builder settings.
            if (mABCRoomSession.mAbcRoomParams == null) {
                // The constructor has already bound this session, so a failed build unbinds it and
                // drops the cloud-video callback before throwing.
                ABCEventUtil.unBind(mABCRoomSession);
                if (mABCRoomSession.mAbcCloudVideo != null)
                    mABCRoomSession.mAbcCloudVideo.registeredCallBack(null);
                throw new RuntimeException("RoomParams 缺失 请设置 setRoomParams (please must set setRoomParams)");
            }
            mABCRoomSession.connect();
            return mABCRoomSession;
        }
    }

    /**
     * Registering this session lets the cloud-video object call sendDownStreamNotify and
     * sendSpeakerStreamNotify.
     */
    void setAbcCloudVideo(ABCICloudVideo abcCloudVideo) {
        mAbcCloudVideo = abcCloudVideo;
        if (mAbcCloudVideo != null) mAbcCloudVideo.registeredCallBack(this);
    }

    public void setImMsgListener(ABCLiveMsgListener imMsgListener) {
        this.mImMsgListener = imMsgListener;
    }

    public void setLiveUserListener(ABCLiveUserListener liveUserListener) {
        this.mLiveUserListener = liveUserListener;
    }

    public void setLiveStatusListener(ABCLivingStatusListener liveStatusListener) {
        this.mLiveStatusListener = liveStatusListener;
    }

    public void setAbcLiveQAListener(ABCLiveQAListener abcLiveQAListener) {
        mAbcLiveQAListener = abcLiveQAListener;
    }

    public void setWhiteBoardAdapter(WhiteBoardAdapter whiteBoardAdapter) {
        this.whiteBoardAdapter = whiteBoardAdapter;
    }

    public void setAbcConnectListener(ABCConnectListener abcConnectListener) {
        mAbcConnectListener = abcConnectListener;
    }

    public void setAbcStreamListener(ABCStreamListener abcStreamListener) {
        this.mAbcStreamListener = abcStreamListener;
    }


    /**
     * Each listener may be null; every handler checks its own listener first, so events with no
     * listener set are dropped.
     */
    private ABCConnectListener mAbcConnectListener;
    private ABCStreamListener mAbcStreamListener;
    private ABCLiveUserListener mLiveUserListener;
    private ABCLiveQAListener mAbcLiveQAListener;
    private ABCLivingStatusListener mLiveStatusListener;
    private ABCLiveMsgListener mImMsgListener;
    /**
     * Passed to the client in connect, and it decides whether disConnectWb acts at all.
     */
    private WhiteBoardAdapter whiteBoardAdapter;


    public ABCRoomSession(Context context) {
        this.context = context;
        ABCEventUtil.bind(this);

    }


    //video id xx_xx_V0  audio id xx_xx_A0

    private void initUserStream() {
        // Example: rid "r1" and uid "u9" give the video id "r1_u9_V0"; the role is copied, so
        // roleType must already be set from the login.
        mVideoStream = new StreamMo();
        mVideoStream.streamId = mAbcRoomParams.rid + "_" + this.uid + "_V0";
        mVideoStream.type = StreamType.VIDEO.value();
        mVideoStream.roleType = roleType;
        mVideoStream.uid = uid;

        // Same pattern with the suffix A0, for example "r1_u9_A0".
        mAudioStream = new StreamMo();
        mAudioStream.streamId = mAbcRoomParams.rid + "_" + this.uid + "_A0";
        mAudioStream.type = StreamType.AUDIO.value();
        mAudioStream.roleType = roleType;
        mAudioStream.uid = uid;
    }

    /**
     * Clears the callback before releasing the cloud video so the object no longer points back
     * into this session; then it closes the client and unbinds from the bus.
     */
    public void release() {
        if (null != mAbcCloudVideo) {
            mAbcCloudVideo.registeredCallBack(null);
            mAbcCloudVideo.release();
            mAbcCloudVideo = null;
        }

        if (null != mSignalingClient) mSignalingClient.close();
        ABCEventUtil.unBind(this);
    }

    /**
     * Clears the six event listeners; the whiteboard adapter, the cloud video and the client are
     * kept.
     */
    public void removeAllListener() {
        mAbcConnectListener = null;
        mAbcStreamListener = null;
        mAbcLiveQAListener = null;
        mLiveStatusListener = null;
        mLiveUserListener = null;
        mImMsgListener = null;
    }

    /**
     * Needs connect to have run first, since the client is used without a null check.
     */
    public void login() {
        mSignalingClient.login(mAbcRoomParams);
    }

    public void changeUser() {
        mSignalingClient.changeUser(mAbcRoomParams);
    }

    public void sendStartRecord(String name, String roomId) {
        mSignalingClient.sendStartRecord(name, roomId);
    }

    public void sendStopRecord(String name, String roomId) {
        mSignalingClient.sendStopRecord(name, roomId);
    }

    /**
     * With socket.io, forceNew false lets the client share an existing manager for the same
     * server, and reconnection true makes it reconnect on its own after drops.
     */
    private void initSignalServerConn() {
        mSignalingClient = new ABCRoomControlImpl(context, true);
        IO.Options options = new IO.Options();
        options.forceNew = false;
        options.reconnection = true;
        mSignalingClient.bindSocketOptions(options);
    }


    /**
     * Passes the app id and token from the core event to the cloud-video object so it can set
     * itself up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgorageEvent(ABCInterCoreEvent event) {
        if (mAbcCloudVideo != null) {
            mAbcCloudVideo.onInitICloudVideoToken(event.appid, event.token);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerEvent(ABCAnswerEvent event) {
        // Actions 1 to 7 each go to one question-card callback with the matching payload field;
        // any other action is ignored.
        if (mAbcLiveQAListener != null) {
            switch (event.action) {
                case 1: {
                    mAbcLiveQAListener.processDispatchCardRsp(event.dispatchQuestionCardRsp);
                    break;
                }
                case 2: {
                    mAbcLiveQAListener.processNewCard(event.newQuestionCard);
                    break;
                }
                case 3: {
                    mAbcLiveQAListener.processAnswerQuestionRsp(event.answerQuestionRsp);
                    break;
                }
                case 4: {
                    mAbcLiveQAListener.processAnswerNotify(event.answerQuestionNotify);
                    break;
                }
                case 5: {
                    mAbcLiveQAListener.processStopAnswerNotify(event.stopAnswerNotify);
                    break;
                }
                case 6: {
                    mAbcLiveQAListener.processStopAnswerRsp(event.stopAnswerRsp);
                    break;
                }

                case 7: {
                    mAbcLiveQAListener.processGetAnswerResp(event.answerStats);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onABCConnectEvent(ABCConnectEvent event) {
        // Actions 0 and 3 both report onConnectSuccess, -1 reports an error and 2 reports
        // reconnecting; event.type is passed on unchanged and other actions are ignored.
        if (mAbcConnectListener != null) {
            switch (event.action) {

                case 0: {
                    mAbcConnectListener.onConnectSuccess(event.type);
                }
                break;
                case -1: {
                    ALog.w("连接失败");
                    mAbcConnectListener.onConnectError(event.type);
                }
                break;
                case 2: {
                    ALog.w("连接通道超时 重新连接中...");
                    mAbcConnectListener.onReConnectIng(event.type);
                }

                break;
                case 3: {
                    mAbcConnectListener.onConnectSuccess(event.type);
                }

                break;

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ABCImMessageEvent event) {
        if (mImMsgListener != null) {
            mImMsgListener.onImMsgRec(event.msgMo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomEvent(ABCRoomEvent event) {
        // Action -1 becomes onError(10401, "", "join room fail"), -2 becomes status 3001 and -3
        // becomes onRoomClose; other actions are ignored.
        if (mLiveStatusListener != null) {
            switch (event.action) {

                case -1:
                    mLiveStatusListener.onError(10401, "", "join room fail");
                    break;

                case -2:
                    mLiveStatusListener.onStatusChange(3001);
                    break;

                case -3: {
                    mLiveStatusListener.onRoomClose();
                    break;
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHostStatusEvent(ABCHostRoomStatusEvent event) {
        if (mLiveStatusListener != null) {
            mLiveStatusListener.onHostStatusChange(event.userMo, event.status);
        }
    }


    /**
     * The two checks before the switch run even when no user listener is set, so login setup
     * happens regardless.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ABCUserEvent event) {

        // logged in from another device
        if (event.action == -1) {
            ALog.e("异地登录 \t" + event.userId);
            if (mLiveStatusListener != null) {
                mLiveStatusListener.onError(10403);
            }
        }

        // roleType is set before initUserStream because the stream descriptors copy it; the
        // whiteboard connection starts only after login.
        if (event.action == 0) {
            ABCUserMo loginUser = event.loginResp.getUserMo();
            if (loginUser != null) roleType = loginUser.roleType;
            initUserStream();
            mSignalingClient.connectToWb();
        }

        if (mLiveUserListener != null) {
            switch (event.action) {

                // Forwards the kicking user id, the kicked user id and the fixed code -2.
                case -2:
                    mLiveUserListener.onKickedOutUser(
                            event.fid, event.userId, -2);
                    break;

                // The login user count is cast to int before it is reported.
                case 0:
                    mLiveUserListener.onLoginSuccess(event.loginResp.getUserMo());
                    mLiveUserListener.onRoomUserNums((int)event.loginResp.getUserCount());
                    break;

                // Each joined user is reported one at a time, then the new room count, even when
                // the list is null.
                case 1:{
                    List<ABCUserMo> userMos = event.userMos;
                    if(userMos!=null){
                        for(ABCUserMo mo:userMos){
                            mLiveUserListener.onUsersJoin(mo);
                        }
                    }
                    mLiveUserListener.onRoomUserNums(event.userCount);
                    break;
                }
                // An id list takes priority, and each id leaves with the second argument 1;
                // without a list, only a single user whose roleType is 5 is reported, with that
                // roleType. The count is always reported.
                case 2: {
                    List<String> uids = event.ids;
                    if (uids != null) {
                        for (String uid : uids) {
                            mLiveUserListener.onUserLeave(uid, 1);
                        }
                    }
                    else{
                        ABCUserMo userMo = event.userMo;
                        if(userMo!=null&&userMo.roleType==5){
                            if (mLiveUserListener != null) {
                                mLiveUserListener.onUserLeave(userMo.uid, userMo.roleType);
                            }
                        }

                    }

                    mLiveUserListener.onRoomUserNums(event.userCount);
                    break;
                }

                // A user list is preferred; only when it is null is the single userMo used, and
                // the raw action is passed as the status.
                case 3:
                case 17: {
                    List<ABCUserMo> userMos = event.userMos;
                    if (userMos != null) {
                        for (ABCUserMo moAbcUserMo : event.userMos) {
                            mLiveUserListener.onUserStatusChange(moAbcUserMo, event.action);
                        }
                    } else {
                        if (event.userMo != null)
                            mLiveUserListener.onUserStatusChange(event.userMo, event.action);
                    }

                }
                break;

                // These actions all describe one user acting on another, so both users and the
                // action go to onUserPassive.
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                case 12:
                case 13:
                    mLiveUserListener.onUserPassive(
                            event.fUserMo, event.userMo, event.action);
                    break;

                // Maps ustatus to a status code: 1 gives 18, 0 gives 19, and any other value is
                // skipped; for example users with ustatus 1, 0 and 2 give calls with 18 and 19
                // only.
                case 5: {
                    List<ABCUserMo> userMos = event.userMos;
                    if (userMos != null) {
                        for (ABCUserMo moAbcUserMo : userMos) {
                            if (moAbcUserMo.ustatus == 1) {
                                mLiveUserListener.onUserStatusChange(moAbcUserMo, 18);
                            } else if (moAbcUserMo.ustatus == 0) {
                                mLiveUserListener.onUserStatusChange(moAbcUserMo, 19);
                            }

                        }
                    }
                }

                break;
                // Same list-first rule as actions 3 and 17.
                case 20:
                case 21: {
                    List<ABCUserMo> userMos = event.userMos;
                    if (userMos != null) {
                        for (ABCUserMo moAbcUserMo : userMos) {
                            mLiveUserListener.onUserStatusChange(moAbcUserMo, event.action);
                        }
                    } else {
                        ABCUserMo abcUserMo = event.userMo;
                        if (abcUserMo != null)
                            mLiveUserListener.onUserStatusChange(abcUserMo, event.action);
                    }

                }
                break;
                // A null userMo drops the event. When fUserMo is set and its uid differs, for
                // example "a" acting on "b", the change is passive; when the uids match or fUserMo
                // is null, it is a status change by the user. TextUtils.equals tolerates null
                // uids.
                case 4:
                    if (event.userMo == null) {
                        break;
                    }
                    if (event.fUserMo != null && !TextUtils.equals(event.fUserMo.uid, event.userMo.uid)) {
                        ALog.d(String.format("%s\t用户被%s\t踢下麦", event.userMo.uid, event.fUserMo.uid));
                        mLiveUserListener.onUserPassive(event.fUserMo, event.userMo, event.action);
                    } else {
                        ALog.d("用户主动下麦:\t" + event.userId + " event.invite" + event.invite);
                        mLiveUserListener.onUserStatusChange(event.userMo, event.action);
                    }

                    break;

                // 265 is the request code that getUsersInfoForIds sends, so the caller's what
                // value comes back with the user list.
                case 265: {
                    mLiveUserListener.onUsersInfo(event.what, event.userMos);
                }
                break;

            }
        }


    }

    /**
     * Only action 1 is handled, and only when a cloud-video object exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressResp(ABCAddressEvent event) {
        if ((event.action == 1) && mAbcCloudVideo != null) {
            String pushUrl = event.rtmpPushAddress.host;
            String playUrl = event.rtmpPlayAddress.host;
            // The query is added only when the push host has none yet; for example host "a/b",
            // room "r1" and isRecord 1 give "a/b?roomId=r1&token=<user token>&isrecord=1". The
            // play URL is never changed.
            if (!pushUrl.contains("?")) {
                pushUrl = String.format("%1$s?roomId=%2$s&token=%3$s&isrecord=%4$d", event.rtmpPushAddress.host, mAbcRoomParams
                        .rid, PrefUtils.getInstace().getUserToken(), event.isRecord);
            }
            ALog.d("rtmp_url", "RTMP pushUrl URL==> \t" + pushUrl, "playUrl" + playUrl);
            mAbcCloudVideo.setAddress(pushUrl, playUrl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamEvent(ABCStreamEvent event) {
        // Audio join and close also drive the cloud-video object to play or close that user's
        // audio, while the video cases only notify the listener; action -1 reports that no stream
        // is present.
        switch (event.action) {
            case 991:
                if (mAbcCloudVideo != null) mAbcCloudVideo.playAudioStream(event.userMo);
                if (mAbcStreamListener != null) mAbcStreamListener.onAudioStreamJoin(event.userMo);
                break;
            case 993:
                if (mAbcStreamListener != null) mAbcStreamListener.onVideoStreamJoin(event.userMo);
                break;
            case 992:
                if (mAbcCloudVideo != null) mAbcCloudVideo.closeAudioStream(event.userMo);
                if (mAbcStreamListener != null) mAbcStreamListener.onAudioStreamClose(event.userMo);
                break;
            case 994:
                if (mAbcStreamListener != null) mAbcStreamListener.onVideoStreamClose(event.userMo);
                break;

            case -1:
                if (mAbcStreamListener != null) mAbcStreamListener.onStreamNoting();

                break;

        }
    }

    /**
     * A null error code is reported as -10000.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onError(ABCRoomSocketErrorCode errorCode) {
        if (mLiveStatusListener != null) {
            mLiveStatusListener.onError(errorCode != null ? errorCode.code : -10000);
        }
    }

    /**
     * Uses the uid copied in connect, so it needs connect to have run.
     */
    public void sendFinishMeeting() {
        if (mSignalingClient != null) mSignalingClient.sendFinishMeeting( uid);
    }

    public void sendGetRoomUserList(){
        if (mSignalingClient != null) mSignalingClient.sendGetUserList();
    }

    public void reConnectAll() {
        if (mSignalingClient != null) mSignalingClient.reConnectAll();
    }

    public void sendApproveSpeakReq(String uid, int action) {
        if (mSignalingClient != null) mSignalingClient.sendApproveSpeakReq(uid, action);
    }


    public void sendEnableChat(boolean enable, String uids) {
        if (mSignalingClient != null) mSignalingClient.sendEnableChat(enable, uids);
    }

    public void sendEnableSpeak(boolean enable, String uids) {
        if (mSignalingClient != null) mSignalingClient.sendEnableSpeak(enable, uids);
    }

    public void sendInviteReqUser(String uid) {
        if (mSignalingClient != null) mSignalingClient.sendInviteReqUser(uid);
    }

    public void sendKitOutUser(String fuid, String uid) {
        if (mSignalingClient != null) mSignalingClient.sendKickedOutUser(fuid, uid);
    }


    /**
     * The question-card and answer senders below use the client without a null check, so connect
     * must have run first.
     */
    public void sendDispathQuestionCardReq(int type, int questionCount, String time) {
        mSignalingClient.sendDispathQuestionCardReq(type, questionCount, time);
    }

    public void sendStudentAnswer(int questionId, String answer, int startTime) {
        mSignalingClient.sendStudentAnswer(questionId, answer, startTime);
    }

    /**
     * true asks the client to accept the user going up to the mic, false to accept going down.
     */
    public void accreditSpeak(String uid, boolean accredit) {
        if (accredit) mSignalingClient.acceptUpMic(uid);
        else mSignalingClient.acceptDownMic(uid);
    }

    /**
     * The client is created only once, so repeated calls reuse it. The adapter is set before
     * connectToRoom so the client already has it when the room connects. The room params must be
     * non-null here.
     */
    public void connect() {

        if (mSignalingClient == null) {
            initSignalServerConn();
        }


        if (whiteBoardAdapter != null) {
            mSignalingClient.setWhiteBoardAdapter(whiteBoardAdapter);
        }

        uid = mAbcRoomParams.uid;
        mSignalingClient.connectToRoom(mAbcRoomParams);
    }

    /**
     * true requests going up to the mic, false requests going down; nothing is sent before
     * connect.
     */
    public void requestSpeak(boolean speak) {
        if (mSignalingClient != null) {
            if (speak) mSignalingClient.requestUpMic();
            else mSignalingClient.requestDownMic();
        }
    }


    /**
     * Null or empty text is dropped before it reaches the client.
     */
    public void sendMessage(String text) {
        if (TextUtils.isEmpty(text)) return;
        if (mSignalingClient != null) mSignalingClient.sendMsg(text);
    }

    /**
     * Empty ids are ignored; the fixed code 265 matches the case in onUserEvent that returns the
     * result.
     */
    public void getUsersInfoForIds(int what, String ids) {
        if (TextUtils.isEmpty(ids)) return;
        mSignalingClient.getUserInfo(265, what, ids);
    }


    public void sendStopAnswer() {
        mSignalingClient.sendStopAnswer();
    }

    public void sendDatiDetailReq() {
        mSignalingClient.sendDatiDetailReq();
    }

    /**
     * A type equal to the video value picks the video stream id; any other type picks audio.
     * Nothing is sent until login has built the stream descriptors.
     */
    @Override
    public void sendDownStreamNotify(int type) {
        if (type == StreamType.VIDEO.value()) {
            if (mVideoStream != null)
                mSignalingClient.sendDownStreamNotify(mVideoStream.streamId, type);
        } else {
            if (mAudioStream != null)
                mSignalingClient.sendDownStreamNotify(mAudioStream.streamId, type);

        }
    }

    /**
     * Uses the same type selection but with no null check, so it needs a prior login event to have
     * built both stream descriptors.
     */
    @Override
    public void sendSpeakerStreamNotify(int type) {
        if (type == StreamType.VIDEO.value()) {
            mSignalingClient.sendSpeakerStreamNotify(mVideoStream.streamId, type);
        } else {
            mSignalingClient.sendSpeakerStreamNotify(mAudioStream.streamId, type);
        }
    }

    /**
     * Must be set before connect; through the builder, build sets it before calling connect.
     */
    public void setAbcRoomParams(ABCRoomParams params) {
        this.mAbcRoomParams = params;

    }

}
