// Stand-in for the Agora RTC SDK (a real-time video engine that cannot run here): engine callbacks, all empty by default.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /**
     * Carries no fields here, whereas the Agora class reports call totals such as duration and
     * bytes sent.
     */
    public static class RtcStats {
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int rendererOutputFrameRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }
}
