/*
 * Interface for the RTC engine: authenticate, configure, join or leave a channel, bind local and
 * remote SurfaceViews, control preview and camera, mute local or remote audio and video per uid,
 * route audio to the speaker, and release.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.view.SurfaceView;

import com.norletia.core.listener.pub.ABCDeviceListener;

/**
 * 互动(RTC)引擎
 */
public interface ABCInteractiveCore {
    void sendAuth(String uid, String appId, String type);

    void setCameraListener(ABCDeviceListener listener);

    void setSoundMethod(int soundMethod);

    void enableWebSdkInteroperability(boolean enable);

    void configEngine(int profile, String encKey, String encKeyType);

    void joinChannel(String channel, String token, String uid);

    void leaveChannel(String channel);

    void setupLocalVideo(SurfaceView view);

    void setupRemoteVideo(SurfaceView view, String uid);

    /**
     * Unlike the other per-user methods, preview takes uid as an int.
     */
    void preview(boolean start, SurfaceView view, int uid);

    void startPreview();

    void stopPreview();

    void switchCamera();

    void muteLocalAudioStream(boolean mute);

    void muteLocalVideoStream(boolean mute);

    void muteRemoteAudioStream(String uid, boolean mute);

    void muteRemoteVideoStream(String uid, boolean mute);

    void setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    void release();
}
