// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): live pusher. There is no camera or streaming engine here:
// the camera preview reports that the camera could not be opened, and pushing reports that the server could not be reached.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private boolean pushing, muted;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    private void event(int code, String msg) {
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_DESCRIPTION, msg);
        main.post(() -> {
            if (listener != null) listener.onPushEvent(code, b);
        });
    }

    public void startCameraPreview(TXCloudVideoView view) {
        event(TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL, "no camera");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        pushing = true;
        main.post(() -> {
            if (!pushing) return;
            pushing = false;
            event(TXLiveConstants.PUSH_ERR_NET_DISCONNECT, "no streaming engine, cannot reach " + url);
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void stopScreenCapture() {
    }

    /**
     * Does nothing here, unlike the SDK, which switches between the front and back cameras.
     */
    public void switchCamera() {
    }

    /**
     * Only records the flag; the SDK mutes the pushed audio.
     */
    public void setMute(boolean mute) {
        muted = mute;
    }

    /**
     * Ignored here; the SDK applies the quality preset and its bitrate and resolution options.
     */
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public boolean playBGM(String path) {
        return false; // 没有音频引擎
    }

    public void pauseBGM() {
    }

    public void resumeBGM() {
    }

    public void stopBGM() {
    }

    /** 以下美颜/滤镜参数: 没有画面可处理 */
    public boolean setBeautyFilter(int style, int beautyLevel, int whiteLevel, int ruddyLevel) {
        return false;
    }

    public void setChinLevel(int level) {
    }

    public void setNoseSlimLevel(int level) {
    }

    public void setFaceShortLevel(int level) {
    }

    public void setFaceSlimLevel(int level) {
    }

    public void setFaceVLevel(int level) {
    }

    public void setExposureCompensation(float value) {
    }

    public void setFilter(Bitmap bmp) {
    }
}
