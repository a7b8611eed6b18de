/*
 * Wraps a live-video implementation from ABCLivingImplUtil and forwards camera, preview, push and
 * playback calls to it. It tracks whether the camera is open in its own isOpen flag. It also tells
 * the registered core-manager callback when the video stream goes up or down. For livingType 2 it
 * receives start results: a failure schedules openCamera again after 2000 ms on the main looper,
 * and a success sends a speaker-stream notify. release cancels any pending retry.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norletia.core.define.StreamType;
import com.norletia.core.listener.pub.ABCDeviceListener;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.core.listener.pub.ABCICoreManagerCallBack;
import com.norletia.open.api.model.ABCUserMo;
import com.calsazo.livemeeting.sdk.biz.pubsh.ui.ABCCameraLivingView;
import com.calsazo.livemeeting.sdk.util.ABCLivingImplUtil;

public class ABCLiveCloudVideo implements ABCICloudVideo, ABCCameraLivingView.LivingStartListener {
    /**
     * Almost every call is forwarded to this object, and many forwarders do not null-check it, so
     * it must be set. setABCLivingImpl swaps it but does not carry over listeners registered on
     * the old one.
     */
    private ABCLivingInterface mLivingInterface;
    private ABCICoreManagerCallBack mAbcCoreManagerCallBack;
    /**
     * Bound to the main looper, so retries run on the UI thread. It is nulled by release, after
     * which startError schedules nothing.
     */
    private Handler handler;
    /**
     * Remembered so that openCamera can re-apply the beauty setting every time the camera opens.
     */
    private boolean defaultOpenBeauty = false;

    /**
     * Reads mLivingInterface when it runs rather than when it is posted, so a swapped
     * implementation is the one retried.
     */
    private Runnable rePushRunnable = new Runnable() {
        // retries opening the camera after a failed start
        @Override
        public void run() {
            if (mLivingInterface != null)
                mLivingInterface.openCamera();
        }
    };

    /**
     * Set by openCamera and cleared by closeCamera and stopLive. It stops a second open, and it
     * gates stopLive.
     */
    private boolean isOpen = false;

    public interface OnPushStatusListener {
        void onPushStatus(int error);

        void onNetStatus(int status);
    }

    public ABCLiveCloudVideo(Context context, int livingType) {
        handler = new Handler(Looper.getMainLooper());
        mLivingInterface = ABCLivingImplUtil.createDefaultLivingImpl(context, livingType);
        // Only type 2 registers for start results, so other types never get startError or
        // startSuccess and never retry.
        if (livingType == 2) {
            mLivingInterface.setLivingStatusListener(this);
        }
    }

    public void setPauseFlag(int falg) {
        mLivingInterface.setPauseFlag(falg);
    }

    /**
     * Clears isOpen without sending the down-stream notify that stopLive sends.
     */
    public void closeCamera() {
        mLivingInterface.closeCamera();
        isOpen = false;
    }

    public void setPauseImg(Bitmap bitmap) {
        mLivingInterface.setCloseCameraImg(bitmap);
    }

    public void removePreview() {
        mLivingInterface.removePreview();
    }

    public void setABCLivingImpl(ABCLivingInterface livingImpl) {
        this.mLivingInterface = livingImpl;
    }

    public void setPushStatusListener(OnPushStatusListener listener) {
        mLivingInterface.setPushStatusListener(listener);
    }

    @Override
    public void onInitICloudVideoToken(String token, String roomId) {

    }

    @Override
    public void registeredCallBack(ABCICoreManagerCallBack callBack) {
        mAbcCoreManagerCallBack = callBack;
    }

    @Override
    public void setDeviceListener(ABCDeviceListener listener) {
        mLivingInterface.setCameraListener(listener);
    }

    @Override
    public void setAddress(String url, String key) {
        mLivingInterface.setAddress(url, key);
    }

    public void setPreView(FrameLayout preview) {
        mLivingInterface.setPreView(preview);
    }

    public void setCameraOrientation(CameraConfiguration.Orientation orientation) {
        mLivingInterface.setCameraOrientation(orientation);
    }

    public void setCameraFacing(CameraConfiguration.Facing facing) {
        mLivingInterface.setCameraFacing(facing);
    }

    public void startLiving() {
        mLivingInterface.startLiving();
    }

    public void setResolutionType(ResolutionType type) {
        mLivingInterface.setResolutionType(type);
    }

    /**
     * Sends the same VIDEO speaker-stream notify as startSuccess, but can only be reached from
     * this package.
     */
    void startLivingSuccess() {
        if (mAbcCoreManagerCallBack != null) {
            mAbcCoreManagerCallBack.sendSpeakerStreamNotify(StreamType.VIDEO.value());
        }
    }

    @Override
    public void closeAudioStream(ABCUserMo userMo) {

    }

    @Override
    public void playAudioStream(ABCUserMo userMo) {

    }


    public void pause() {
        mLivingInterface.pause();
    }

    public void resume() {
        mLivingInterface.resume();
    }

    public void switchCamera() {
        mLivingInterface.switchCamera();
    }

    public void setOpenMic(boolean openMic) {
        mLivingInterface.setOpenMic(openMic);
    }

    /**
     * removeCallbacksAndMessages(null) drops a queued retry so openCamera cannot fire after
     * release. Exceptions are caught and ignored, so release does not throw.
     */
    @Override
    public void release() {
        try {
            if (mLivingInterface != null)
                mLivingInterface.release();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * The flag is stored even with no implementation, so the next openCamera still applies it.
     */
    public void enableDefaultBeautyEffect(boolean openBeauty) {
        defaultOpenBeauty = openBeauty;
        if (mLivingInterface != null) {
            mLivingInterface.enableDefaultBeautyEffect(defaultOpenBeauty);
        }
    }

    public boolean getIsBeauty() {
        if (mLivingInterface != null) {
            return mLivingInterface.getIsBeauty();
        }
        return false;
    }

    /**
     * Acts only when an implementation exists and isOpen is true. It then closes the camera and
     * sends a VIDEO down-stream notify. For example, openCamera then stopLive returns true, but a
     * second stopLive returns false and sends nothing.
     */
    public boolean stopLive() {
        if (mLivingInterface != null && isOpen) {
            mLivingInterface.closeCamera();
            isOpen = false;
            if (mAbcCoreManagerCallBack != null)
                mAbcCoreManagerCallBack.sendDownStreamNotify(StreamType.VIDEO.value());
            return true;
        }
        return false;
    }

    public void setPlayIngListener(ABCPlayLivingListener listener) {
        if (mLivingInterface != null)
            mLivingInterface.setPlayLivingListener(listener);
    }

    /**
     * Returns false without touching the camera if it is already marked open. Beauty is applied
     * after the camera opens so it takes effect on the opened device.
     */
    public boolean openCamera() {
        if (!isOpen) {
            if (mLivingInterface != null) {
                mLivingInterface.openCamera();
                mLivingInterface.enableDefaultBeautyEffect(defaultOpenBeauty);
            }
            isOpen = true;
            return true;
        }
        return false;
    }

    public void setZOrderMediaOverlay(boolean onTop) {
        if (mLivingInterface != null)
            mLivingInterface.setZOrderMediaOverlay(onTop);
    }

    public void stopPreView() {
        if (mLivingInterface != null)
            mLivingInterface.stopPreview();
    }


    public boolean getIsOpenCamera() {
        return isOpen;
    }

    /**
     * The error code is ignored. Each failure posts one retry 2000 ms later, so repeated failures
     * keep retrying.
     */
    @Override
    public void startError(int error) {
        if (handler != null)
            handler.postDelayed(rePushRunnable, 2000);
    }

    @Override
    public void startSuccess() {
        if (mAbcCoreManagerCallBack != null) {
            mAbcCoreManagerCallBack.sendSpeakerStreamNotify(StreamType.VIDEO.value());
        }
    }

    public void startAndPlay() {
        if (mLivingInterface != null)
            mLivingInterface.startPlay();
    }

    public void stopPlay() {
        if (mLivingInterface != null)
            mLivingInterface.stopPlay();

    }

    public void setOrientation(int orientation) {
        if (mLivingInterface != null)
            mLivingInterface.setPlayOrientation(orientation);

    }
}
