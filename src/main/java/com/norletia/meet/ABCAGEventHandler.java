/*
 * Callbacks for events from the video engine: joining a channel, remote users joining or going
 * offline, first decoded or local frames, video mute changes, playback, warnings, errors and
 * last-mile network quality.
 */
package com.norletia.meet;

/**
 * 声网引擎事件，由 MyEngineEventHandler 分发
 */
public interface ABCAGEventHandler {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onFirstLocalVideoFrame(int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoin(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserMuteVideo(int uid, boolean muted);

    void onVideoPlay(int uid);

    void onWarning(int warn);

    void onError(int err);

    void onLastmileQuality(int quality);
}
