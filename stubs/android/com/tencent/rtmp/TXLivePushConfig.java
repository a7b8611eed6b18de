// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): pusher settings.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Only stores each setting; the pusher here reads none of them, whereas the SDK's pusher applies
 * them to capture and encoding.
 */
public class TXLivePushConfig {
    boolean nearestIP, autoAdjustBitrate, frontCamera = true, touchFocus = true;
    int connectRetryCount, hardwareAcceleration, homeOrientation, pauseFlag, videoBitrate, pauseTime, pauseFps;
    Bitmap pauseImg, watermark;
    float watermarkX, watermarkY, watermarkWidth;

    public void enableNearestIP(boolean enable) {
        nearestIP = enable;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setWatermark(Bitmap watermark, float x, float y, float width) {
        this.watermark = watermark;
        watermarkX = x;
        watermarkY = y;
        watermarkWidth = width;
    }
}
