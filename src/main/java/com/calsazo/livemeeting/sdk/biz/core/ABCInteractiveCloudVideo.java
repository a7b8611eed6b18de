/*
 * Cloud video for interactive classes, driven by an ABCRtcInteractiveCore. It stays idle until
 * onInitICloudVideoToken authenticates and joins the channel fixed at construction, and authed
 * gates every other operation. Publishing audio or camera unmutes the local stream and notifies
 * the core manager callback; stopping does the reverse, and the two flags keep each notification
 * from repeating. An expired token resets all state so that the next token joins again.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.norletia.core.define.StreamType;
import com.norletia.core.listener.pub.ABCDeviceListener;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.core.listener.pub.ABCICoreManagerCallBack;
import com.norletia.open.api.model.ABCUserMo;

/**
 * 互动课的音视频：拿到声网 appId/token 后以房间号为频道加入，上麦时发布本地音视频
 */
public class ABCInteractiveCloudVideo implements ABCICloudVideo, ABCRtcInteractiveCore.ABCRtcInteractiveListener {
    private final Context context;
    private final ABCRtcInteractiveCore core;
    private final String uid;
    private final String channel;
    private ABCICoreManagerCallBack callBack;
    private FrameLayout localContainer;
    private boolean authed = false;
    private boolean publishAudio = false;
    private boolean publishCamera = false;

    public ABCInteractiveCloudVideo(Context context, String uid, String channel) {
        // The application context keeps the engine from holding an Activity.
        this.context = context.getApplicationContext();
        this.uid = uid;
        this.channel = channel;
        core = new ABCRtcInteractiveCore(this.context, this);
    }

    @Override
    public void onInitICloudVideoToken(String appId, String token) {
        // Only the first token after construction or after a reset is used; later tokens are
        // ignored until release or token expiry clears authed.
        if (authed) return;
        authed = true;
        core.sendAuth(uid, appId, "");
        core.setDefaultAudioRoutetoSpeakerphone(true);
        core.joinChannel(channel, token, uid);
    }

    @Override
    public void registeredCallBack(ABCICoreManagerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setDeviceListener(ABCDeviceListener listener) {
        core.setCameraListener(listener);
    }

    @Override
    public void setAddress(String push, String play) {
        // 互动课走 RTC 频道，不使用 rtmp 地址
    }

    public void showRemoteVideo(FrameLayout container, String remoteUid) {
        // Before authentication this does nothing and leaves the container untouched.
        if (!authed) return;
        SurfaceView view = new SurfaceView(context);
        // Replaces any earlier view, so the container holds a single full-size SurfaceView.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        core.setupRemoteVideo(view, remoteUid);
    }

    public void setLocalContainer(FrameLayout container) {
        this.localContainer = container;
    }

    public void publishAudio() {
        if (!authed || publishAudio) return;
        publishAudio = true;
        core.muteLocalAudioStream(false);
        if (callBack != null) callBack.sendSpeakerStreamNotify(StreamType.AUDIO.value());
    }

    public void stopPublishAudio() {
        if (!authed || !publishAudio) return;
        publishAudio = false;
        core.muteLocalAudioStream(true);
        if (callBack != null) callBack.sendDownStreamNotify(StreamType.AUDIO.value());
    }

    public void publishCamera() {
        // Needs a local container set first; without one the call is ignored and publishCamera
        // stays false, so it can be retried.
        if (!authed || publishCamera || localContainer == null) return;
        publishCamera = true;
        SurfaceView view = new SurfaceView(context);
        localContainer.removeAllViews();
        localContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        core.setupLocalVideo(view);
        core.muteLocalVideoStream(false);
        if (callBack != null) callBack.sendSpeakerStreamNotify(StreamType.VIDEO.value());
    }

    public void stopPublishCamera() {
        if (!authed || !publishCamera) return;
        publishCamera = false;
        core.muteLocalVideoStream(true);
        // Clears the local preview but keeps the container reference for the next publish.
        if (localContainer != null) localContainer.removeAllViews();
        if (callBack != null) callBack.sendDownStreamNotify(StreamType.VIDEO.value());
    }

    @Override
    public void playAudioStream(ABCUserMo userMo) {
        if (authed && userMo != null) core.muteRemoteAudioStream(userMo.uid, false);
    }

    @Override
    public void closeAudioStream(ABCUserMo userMo) {
        if (authed && userMo != null) core.muteRemoteAudioStream(userMo.uid, true);
    }

    @Override
    public void release() {
        // Leaves the channel only if joined; the core is released either way, and authed is reset
        // so that a new token can rejoin.
        if (authed) core.leaveChannel(channel);
        core.release();
        authed = false;
    }

    @Override
    public void onJoinRoomSuccess() {
        // Video starts muted after joining; publishCamera unmutes it.
        core.muteLocalVideoStream(true);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onTokenExpired() {
        // 退出频道，重连房间时会拿到新的 token 再加入
        core.release();
        authed = false;
        publishAudio = false;
        publishCamera = false;
    }
}
