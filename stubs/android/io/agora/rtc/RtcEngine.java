// Stand-in for the Agora RTC SDK (a real-time video engine that cannot run here): no media; joining and leaving
// a channel answer through the event handler on the main thread, and every call returns 0 (success).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

public abstract class RtcEngine {

    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        // Ignores appId and context and never throws, while the Agora factory declares a checked
        // exception for a failed start such as a bad appId.
        return new LocalEngine(handler);
    }

    public abstract int setChannelProfile(int profile);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int enableAudio();

    public abstract int enableVideo();

    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract int setEncryptionMode(String encryptionMode);

    public abstract int setEncryptionSecret(String secret);

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int enableWebSdkInteroperability(boolean enabled);

    public abstract int switchCamera();

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int enableLocalVideo(boolean enabled);

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    public abstract int muteRemoteAudioStream(int uid, boolean muted);

    public abstract int muteRemoteVideoStream(int uid, boolean muted);

    /** 无音视频：只记住所在频道，加入/离开的结果在主线程回调 */
    private static final class LocalEngine extends RtcEngine {
        private final IRtcEngineEventHandler handler;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String channel;

        LocalEngine(IRtcEngineEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            // uid 为 0 时由引擎分配
            final int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE) + 1;
            final long start = SystemClock.elapsedRealtime();
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - start));
                }
            });
            return 0;
        }

        @Override
        public synchronized int leaveChannel() {
            if (channel != null) {
                channel = null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                    }
                });
            }
            return 0;
        }

        @Override public int setChannelProfile(int profile) { return 0; }
        @Override public int muteLocalAudioStream(boolean muted) { return 0; }
        @Override public int enableAudio() { return 0; }
        @Override public int enableVideo() { return 0; }
        @Override public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return 0; }
        @Override public int setEncryptionMode(String encryptionMode) { return 0; }
        @Override public int setEncryptionSecret(String secret) { return 0; }
        @Override public int setVideoProfile(int profile, boolean swapWidthAndHeight) { return 0; }
        /**
         * Nothing is ever drawn into the VideoCanvas views passed to setupLocalVideo and
         * setupRemoteVideo, and preview calls only return 0.
         */
        @Override public int setupLocalVideo(VideoCanvas local) { return 0; }
        @Override public int setupRemoteVideo(VideoCanvas remote) { return 0; }
        @Override public int startPreview() { return 0; }
        @Override public int stopPreview() { return 0; }
        @Override public int enableWebSdkInteroperability(boolean enabled) { return 0; }
        @Override public int switchCamera() { return 0; }
        @Override public int muteLocalVideoStream(boolean muted) { return 0; }
        @Override public int enableLocalVideo(boolean enabled) { return 0; }
        @Override public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) { return 0; }
        @Override public int muteRemoteAudioStream(int uid, boolean muted) { return 0; }
        @Override public int muteRemoteVideoStream(int uid, boolean muted) { return 0; }
    }
}
