// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): the video view that holds the renderer's surface or texture view.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.d;

public class TXCloudVideoView extends FrameLayout {
    private d glView;
    private TextureView textureView;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addVideoView(d view) {
        if (glView != null) removeView(glView);
        glView = view;
        addView(view);
    }

    public void addVideoView(TextureView view) {
        if (textureView != null) removeView(textureView);
        textureView = view;
        addView(view);
    }

    public TextureView getVideoView() {
        return textureView;
    }

    public d getGLSurfaceView() {
        return glView;
    }

    public TextureView getHWVideoView() {
        return textureView;
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        if (textureView != null) textureView.setSurfaceTextureListener(listener);
    }

    public void setGLOnTouchListener(OnTouchListener listener) {
        if (glView != null) glView.setOnTouchListener(listener);
    }

    public void clearLastFrame(boolean clear) {
        if (clear) setVisibility(GONE);
    }

    public void refreshLastFrame() {
        setVisibility(VISIBLE);
    }

    public void setRenderRotation(int degree) {
        setRotation(degree);
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1 : 1);
    }

    public void onDestroy() {
        removeAllViews();
        glView = null;
        textureView = null;
    }

    /** 以下由渲染引擎使用; 这里没有引擎 */
    public void setUseBeautyView(boolean use) {
    }

    public void onTouchFocus(int x, int y) {
    }

    public void setStreamUrl(String url) {
    }

    public void setRenderMode(int mode) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void disableLog(boolean disable) {
    }

    /**
     * This does nothing here, whereas the LiteAV SDK's view shows an on-screen overlay of the
     * player's status when passed true.
     */
    public void showLog(boolean show) {
    }

    public void clearLog() {
    }

    public void setLogText(Bundle status, Bundle event, int offset) {
    }

    public void adjustVideoSize() {
    }
}
