/*
 * Wraps a VideoCanvas built from a surface, a render mode and a uid, exposing it only within its
 * package through getCanvas.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class ABCVideoData {

    private VideoCanvas videoCanvas;

    public ABCVideoData(SurfaceView view, int mode, int uid) {
        videoCanvas = new VideoCanvas(view, mode, uid);
    }

    VideoCanvas getCanvas() {
        return videoCanvas;
    }

}
