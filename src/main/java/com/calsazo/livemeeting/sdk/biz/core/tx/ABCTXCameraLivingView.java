/*
 * Hosts the views a Tencent pusher renders into and keeps a log overlay above them. Each
 * addVideoView overload replaces its earlier child of the same kind and then re-adds mLogView, so
 * the log is drawn last, on top. onTouchFocus sizes a square focus area from a density-scaled
 * constant, clamps it inside the d view's bounds and passes it to an indicator that is created on
 * first use. The log methods hand their arguments to mLogView.
 */
package com.calsazo.livemeeting.sdk.biz.core.tx;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.tencent.liteav.renderer.a;
import com.tencent.liteav.renderer.d;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class ABCTXCameraLivingView extends TXCloudVideoView {

    private static final String TAG = "TXCloudVideoView";

    /**
     * Side of the focus square in dp; getTouchRect converts it to pixels once and caches the
     * result in mFocusAreaSize.
     */
    private static final int FOCUS_AREA_SIZE_DP = 70;

    private d mGLSurfaceView;
    private TextureView mVideoView;
    private a mFocusIndicatorView;
    private com.tencent.rtmp.ui.a mLogView;
    /**
     * Applied to a d view only when addVideoView(d) adds it, so setZOrderMediaOverlay must be
     * called before that to affect the view.
     */
    private boolean ZOrderMediaOverlay = true;

    public ABCTXCameraLivingView(Context context) {
        this(context, null);
    }

    public ABCTXCameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created here but not attached; an addVideoView call adds it as a child for the first
        // time.
        mLogView = new com.tencent.rtmp.ui.a(context);
    }

    @Override
    public void setUseBeautyView(boolean z) {

    }

    @Override
    public void addVideoView(d view) {
        // Only one d view is kept; the previous one is detached before the new one takes its
        // place.
        if (mGLSurfaceView != null) {
            removeView(mGLSurfaceView);
        }
        mGLSurfaceView = view;
        mGLSurfaceView.setZOrderMediaOverlay(ZOrderMediaOverlay);
        addView(mGLSurfaceView);
        // Removing and re-adding mLogView moves it to the end of the child list, so it draws over
        // the video view just added; on the first call the removal finds no such child and changes
        // nothing.
        removeView(mLogView);
        addView(mLogView);
    }

    @Override
    public void addVideoView(TextureView view) {
        // Same replace-then-reorder steps as the d overload, without the z-order setting.
        if (mVideoView != null) {
            removeView(mVideoView);
        }
        mVideoView = view;
        addView(mVideoView);
        removeView(mLogView);
        addView(mLogView);
    }

    @Override
    public TextureView getVideoView() {
        return mVideoView;
    }

    @Override
    public d getGLSurfaceView() {
        return mGLSurfaceView;
    }

    @Override
    public TextureView getHWVideoView() {
        // Returns the same TextureView as getVideoView.
        return mVideoView;
    }

    @Override
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {

    }

    /**
     * 清除最后一帧画面
     */
    @Override
    public void clearLastFrame(boolean shouldClear) {
        // Hides the whole view with GONE; passing false does nothing and does not make the view
        // visible again.
        if (shouldClear) {
            setVisibility(GONE);
        }
    }

    @Override
    public void refreshLastFrame() {

    }

    @Override
    public void onTouchFocus(int x, int y) {
        // Focus is shown only after a d view has been added, since the rectangle is bounded by
        // that view's size.
        if (mGLSurfaceView != null) {
            // The indicator is built and attached once, on the first touch, and reused afterwards.
            if (mFocusIndicatorView == null) {
                mFocusIndicatorView = new a(getContext());
                mFocusIndicatorView.setVisibility(View.VISIBLE);
                this.addView(mFocusIndicatorView);
            }

            Rect focusRect = getTouchRect(x, y, mGLSurfaceView.getWidth(), mGLSurfaceView.getHeight(), 1.0f);

            // Passes the top-left corner and the side length; the rectangle is square, so right
            // minus left is also its height.
            mFocusIndicatorView.a(focusRect.left, focusRect.top, focusRect.right - focusRect.left);
        }
    }

    @Override
    public void setGLOnTouchListener(OnTouchListener onTouchListener) {

    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void setStreamUrl(String url) {

    }

    @Override
    public void setRenderMode(int mode) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void enableHardwareDecode(boolean enable) {

    }

    private Rect getTouchRect(int x, int y, int width, int height, float ratio) {
        // Lazy dp-to-px conversion rounded half up: at density 3.0, 70 * 3.0 + 0.5 = 210.5, which
        // truncates to 210.
        if (mFocusAreaSize == 0 && mGLSurfaceView != null) {
            float density = mGLSurfaceView.getResources().getDisplayMetrics().density;
            mFocusAreaSize = (int) (FOCUS_AREA_SIZE_DP * density + 0.5f);
        }
        // With the ratio of 1.0 that onTouchFocus passes, areaSize equals mFocusAreaSize.
        int areaSize = Float.valueOf(mFocusAreaSize * ratio).intValue();
        // Centers the square on the touch and keeps it inside the view: with areaSize 210 and a
        // touch at x = 50, 50 - 105 = -55 clamps to 0. If the view is narrower than the square,
        // the upper bound is checked first and wins, giving a negative left.
        int left = clamp(x - areaSize / 2, 0, width - areaSize);
        int top = clamp(y - areaSize / 2, 0, height - areaSize);

        return new Rect(left, top, left + areaSize, top + areaSize);
    }

    @Override
    public void setRenderRotation(int degree) {

    }

    @Override
    public void disableLog(boolean disable) {
        // Log controls forward straight to mLogView with their arguments unchanged.
        mLogView.b(disable);
    }

    @Override
    public void showLog(boolean show) {
        mLogView.a(show);
    }

    @Override
    public void clearLog() {
        mLogView.a();
    }

    @Override
    public void setLogText(Bundle first, Bundle second, int offset) {
        mLogView.a(first, second, offset);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        ZOrderMediaOverlay = overlay;
    }

    private int mFocusAreaSize = 0;

    /**
     * Checks the upper bound before the lower one, so when max is below min the result is max.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    @Override
    public void adjustVideoSize() {

    }
}
