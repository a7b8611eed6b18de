/*
 * Contract for a live core that either pushes a camera stream or plays a remote one, letting
 * callers drive both modes through one type. The implementation shown ignores camera, beauty and
 * push calls in play mode, and play-only calls in push mode.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.norletia.core.listener.pub.ABCDeviceListener;
import com.calsazo.livemeeting.sdk.biz.pubsh.ui.ABCCameraLivingView;

public interface ABCLivingInterface {



    /**
     * The int argument is passed in by callers, but ABCLivingCoreImpl does not read it.
     */
    public void playVideo(FrameLayout mLivePlayViewContainer, int mShowWindowType);

    public void playAudio(int mShowWindowType);

    public void closeVideoStream(FrameLayout mLivePlayViewContainer, int mShowWindowType);

    void setCameraListener(ABCDeviceListener deviceListener);

    /**
     * 设置推流或拉流地址
     */
    void setAddress(String publish, String play);

    /**
     * 设置预览
     */
    void setPreView(FrameLayout mCameraLivingView);

    /**
     * 开始推流
     */
    void startLiving();

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复
     */
    void resume();

    /**
     * 切换镜头
     */
    void switchCamera();

    /**
     * 打开麦克风
     */
    void setOpenMic(boolean isOpenMic);

    /**
     * 美颜
     */
    void enableDefaultBeautyEffect(boolean open);

    /**
     * Returns false when no push manager exists.
     */
    boolean getIsBeauty();

    void closeCamera();

    void openCamera();

    void setZOrderMediaOverlay(boolean overlay);

    void stopPreview();

    void setCameraOrientation(CameraConfiguration.Orientation orientation);

    void setCameraFacing(CameraConfiguration.Facing facing);

    void setResolutionType(ResolutionType resolutionType);

    /**
     * Call this last: the implementation drops its handler, so later connection events stop
     * scheduling send starts and restarts.
     */
    void release();

    void setLivingStatusListener(ABCCameraLivingView.LivingStartListener listener);
    void setPlayLivingListener(ABCPlayLivingListener listener);

    void startPlay();

    void stopPlay();

    /**
     * Receives the push-status and net-status codes produced by the sender callbacks.
     */
    void setPushStatusListener(ABCLiveCloudVideo.OnPushStatusListener pushStatusListener);

    void setCloseCameraImg(Bitmap bitmap);

    void setPlayOrientation(int type);

    void setPauseFlag(int type);

    void removePreview();
}
