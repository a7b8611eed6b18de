/*
 * Interface for a camera publishing manager. It covers SDK setup, joining a channel, attaching a
 * preview, camera and microphone control, beauty filtering, encoding options, starting and
 * stopping the RTMP push, pause and resume, and listeners for live start, sender state and device
 * events.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.norletia.core.listener.pub.ABCDeviceListener;
import com.calsazo.livemeeting.sdk.biz.pubsh.stream.sender.rtmp.RtmpSender;
import com.calsazo.livemeeting.sdk.biz.pubsh.ui.ABCCameraLivingView;

/**
 * 摄像头推流
 */
public interface ABCIPushCameraManager {
    void init(String appId);

    void joinChannle(String channel, String uid, String token);

    void setPreview(FrameLayout preview);

    void removePreview();

    void openCamera();

    void closeCamera();

    void stopPreview();

    void muteCamera(boolean mute);

    void switchCamera();

    void setOpenMic(boolean isOpenMic);

    void enableDefaultBeautyEffect(boolean enable);

    boolean getIsBeauty();

    void setCloseCameraImg(Bitmap bitmap);

    void setPauseFlag(int flag);

    /**
     * Capture orientation and facing use the enums in CameraConfiguration.
     */
    void setCameraOrientation(CameraConfiguration.Orientation orientation);

    void setCameraFacing(CameraConfiguration.Facing facing);

    void setResolutionType(ResolutionType type);

    void setZOrderMediaOverlay(boolean overlay);

    void setLivingUrl(String url);

    void startLive();

    void startPush();

    void stopPush();

    void pause();

    void resume();

    void release();

    /**
     * The listener types come from ABCCameraLivingView and RtmpSender.
     */
    void setLivingStartListener(ABCCameraLivingView.LivingStartListener listener);

    void setRtmpSenderListener(RtmpSender.OnSenderListener listener);

    void setCameraListener(ABCDeviceListener listener);
}
