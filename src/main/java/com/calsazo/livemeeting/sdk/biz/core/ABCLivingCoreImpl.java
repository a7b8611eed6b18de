/*
 * Routes live-session calls to one of two managers chosen at construction: a camera push manager
 * when the window type is 2, otherwise a play manager. Most methods forward to whichever manager
 * exists and do nothing in the other mode, so callers need not check the mode first. As the RTMP
 * sender listener, the class turns connection events into push-status and net-status callbacks. It
 * also schedules work on a main-looper handler: a send start one second after connecting, and a
 * live restart two seconds after a disconnect or publish failure. release cancels those pending
 * runnables before releasing the manager.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norletia.core.listener.pub.ABCDeviceListener;
import com.calsazo.livemeeting.sdk.biz.core.manager.ABCPlayVideoManager;
import com.calsazo.livemeeting.sdk.biz.core.tx.ABCTXPushCameraManager;
import com.calsazo.livemeeting.sdk.biz.pubsh.stream.sender.rtmp.RtmpSender;
import com.calsazo.livemeeting.sdk.biz.pubsh.ui.ABCCameraLivingView;

import org.norletia.common.util.util.ALog;

public class ABCLivingCoreImpl implements ABCLivingInterface, RtmpSender.OnSenderListener {

    /**
     * Set only in the constructor, and only in push mode; every use null-checks it to tell which
     * mode is active.
     */
    private ABCIPushCameraManager mPushVideoManager;

    /**
     * Set only in the constructor, and only in play mode, so at most one of the two manager fields
     * is non-null.
     */
    private ABCPlayVideoManager mPlayVideoManager;

    /**
     * May stay null; every callback checks it before reporting status.
     */
    private ABCLiveCloudVideo.OnPushStatusListener pushStatusListener;


    /**
     * Posted by onConnected with a 1000 ms delay. Disconnect, publish failure and release remove
     * it, so a send that is still pending never starts after the link has dropped.
     */
    Runnable startSendRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPushVideoManager != null)
                mPushVideoManager.startPush();
        }
    };

    /**
     * Posted 2000 ms after a disconnect or publish failure to restart the live session through
     * startLive. onConnected cancels it once the link is back.
     */
    Runnable rePublish = new Runnable() {
        @Override
        public void run() {
            if (mPushVideoManager != null) {
                 mPushVideoManager .startLive();
            }
        }
    };

    /**
     * Bound to the main looper, so both runnables run on the main thread whatever thread delivers
     * the sender callbacks. release sets it to null, and every later callback skips scheduling
     * when it is null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public ABCLivingCoreImpl(Context context, int mShowWindowType) {

        // For example, a type of 2 creates the push manager; 0, 1 or any other value creates the
        // play manager.
        if (mShowWindowType == 2) {
            // 推流
            mPushVideoManager = new ABCTXPushCameraManager(context);
            // Registers this object with the push manager, so connection events reach the
            // onConnecting through onNetBusy methods below.
            mPushVideoManager.setRtmpSenderListener(this);
        } else {
            // 播放
            mPlayVideoManager = new ABCPlayVideoManager(context);
        }
    }

    /**
     * The type argument is not used; the container becomes the play preview before playback
     * starts. In push mode nothing happens.
     */
    @Override
    public void playVideo(FrameLayout mLivePlayViewContainer, int type) {
        if (mPlayVideoManager != null) {
            mPlayVideoManager.setPreview(mLivePlayViewContainer);
            mPlayVideoManager.startAndPlay();
        }
    }

    @Override
    public void playAudio(int type) {

    }

    @Override
    public void closeVideoStream(FrameLayout mLivePlayViewContainer, int type) {

        // Both arguments are ignored. Push mode closes the camera; play mode stops playback,
        // passing true.
        if (mPushVideoManager != null) {
            mPushVideoManager.closeCamera();
        } else if (mPlayVideoManager != null) {
            mPlayVideoManager.stopPlay(true);
        }
    }

    @Override
    public void setCameraListener(ABCDeviceListener deviceListener) {
        if (mPushVideoManager != null) {
            mPushVideoManager.setCameraListener(deviceListener);
        }

    }

    @Override
    public void setAddress(String publish, String play) {
        // Only one address is used: the play URL in play mode, or the publish URL in push mode.
        if (mPlayVideoManager != null) {
            mPlayVideoManager.setPlayUrl(play);
            ALog.e("rtmp play" + play);


        } else if (mPushVideoManager != null) {
            ALog.e("rtmp push" + play);
            mPushVideoManager.setLivingUrl(publish);
        }

    }

    @Override
    public void setPreView(FrameLayout mCameraLivingView) {
        if (mPlayVideoManager != null) {
            ALog.e("playVideoManager setPreView");
            mPlayVideoManager.setPreview(mCameraLivingView);
        } else if (mPushVideoManager != null) {
            ALog.e("pushVideoManager setPreView");
            mPushVideoManager.setPreview(mCameraLivingView);
        }

    }

    @Override
    public void startLiving() {
        // Play mode starts playback; push mode starts the live push.
        if (mPlayVideoManager != null) {
            mPlayVideoManager.startAndPlay();
        } else if (mPushVideoManager != null) {
            mPushVideoManager.startLive();
        }
    }

    @Override
    public void pause() {
        if (mPushVideoManager != null) {
            mPushVideoManager.pause();
        } else if (mPlayVideoManager != null) {
            mPlayVideoManager.pausePlay();
        }
    }

    @Override
    public void resume() {
        if (mPushVideoManager != null) {
            mPushVideoManager.resume();
        } else if (mPlayVideoManager != null) {
            mPlayVideoManager.resumePlay();
        }
    }

    @Override
    public void switchCamera() {
        if (mPushVideoManager != null) {
            mPushVideoManager.switchCamera();
        }
    }

    @Override
    public void setOpenMic(boolean isOpenMic) {
        if (mPushVideoManager != null) {
            mPushVideoManager.setOpenMic(isOpenMic);
        }
    }

    @Override
    public void enableDefaultBeautyEffect(boolean open) {
        if (mPushVideoManager != null) {
            mPushVideoManager.enableDefaultBeautyEffect(open);
        }
    }

    @Override
    public boolean getIsBeauty() {
        if (mPushVideoManager != null) {
            return mPushVideoManager.getIsBeauty();
        }
        // Play mode has no beauty effect, so it reports false.
        return false;
    }

    @Override
    public void closeCamera() {
        if (mPushVideoManager != null) {
            mPushVideoManager.closeCamera();
        }
    }

    @Override
    public void openCamera() {
        if (mPushVideoManager != null) {
            mPushVideoManager.openCamera();
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean overlay) {
        if (mPushVideoManager != null) {
            mPushVideoManager.setZOrderMediaOverlay(overlay);
        }
    }

    @Override
    public void stopPreview() {
        if (mPushVideoManager != null) {
            mPushVideoManager.stopPreview();
        }
    }

    @Override
    public void setCameraOrientation(CameraConfiguration.Orientation orientation) {
        if (mPushVideoManager != null) {
            mPushVideoManager.setCameraOrientation(orientation);
        }
    }

    @Override
    public void setCameraFacing(CameraConfiguration.Facing facing) {
        if (mPushVideoManager != null) {
            mPushVideoManager.setCameraFacing(facing);
        }
    }

    @Override
    public void setResolutionType(ResolutionType resolutionType) {
        if (mPushVideoManager != null) {
            mPushVideoManager.setResolutionType(resolutionType);
        }
    }

    @Override
    public void release() {

        // Pending runnables are removed first, so a delayed startPush or startLive cannot reach
        // the manager after it has been released.
        if (handler != null) {
            handler.removeCallbacks(rePublish);
            handler.removeCallbacks(startSendRunnable);
            handler.removeCallbacks(null);
            handler = null;
        }

        if (mPushVideoManager != null) {
            mPushVideoManager.release();
        } else if (mPlayVideoManager != null) {
            mPlayVideoManager.release();
        }
    }

    @Override
    public void setLivingStatusListener(ABCCameraLivingView.LivingStartListener listener) {
        if (mPushVideoManager != null) {
            mPushVideoManager.setLivingStartListener(listener);
        }

    }

    @Override
    public void setPlayLivingListener(ABCPlayLivingListener listener) {
        if (mPlayVideoManager != null) {
            mPlayVideoManager.setOnABCPlayListener(listener);
        }

    }

    @Override
    public void startPlay() {
        if (mPlayVideoManager != null) {
            mPlayVideoManager.startAndPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (mPlayVideoManager != null) {
            mPlayVideoManager.stopPlay();
        }
    }

    @Override
    public void setPushStatusListener(ABCLiveCloudVideo.OnPushStatusListener pushStatusListener) {
        this.pushStatusListener = pushStatusListener;
    }

    @Override
    public void setCloseCameraImg(Bitmap bitmap) {
        // Push mode only; calls in play mode are ignored.
        if (mPushVideoManager != null) {
            mPushVideoManager.setCloseCameraImg(bitmap);
        }
    }

    @Override
    public void setPlayOrientation(int type) {
        if (mPlayVideoManager != null) {
            mPlayVideoManager.setPlayOrientation(type);
        }
    }

    @Override
    public void setPauseFlag(int type) {
        // Push mode only; calls in play mode are ignored.
        if (mPushVideoManager != null) {
            mPushVideoManager.setPauseFlag(type);
        }
    }

    /**
     * Push mode removes the camera preview; otherwise the call goes to the play manager.
     */
    @Override
    public void removePreview() {
        if (mPushVideoManager != null) {
            mPushVideoManager.removePreview();
        } else {
            mPlayVideoManager.removePreview();
        }
    }

    @Override
    public void onConnecting() {
        if (pushStatusListener != null) {
            // Reports net status code 1 while the connection is being made.
            pushStatusListener.onNetStatus(1);
        }
    }

    @Override
    public void onConnected() {
        if (mPushVideoManager != null) {
            if (handler != null) {
                // The send starts one second after connecting. Any queued restart is dropped, so a
                // link that has recovered is not restarted a second time.
                handler.postDelayed(startSendRunnable, 1000);
                handler.removeCallbacks(rePublish);
            }
        }
        if (pushStatusListener != null) {
            // Push status 0 follows a connection; the failure paths below report 1.
            pushStatusListener.onPushStatus(0);
        }

    }

    @Override
    public void onDisConnected() {
        if (pushStatusListener != null) {
            // Reports net status code 5, the same code that onNetBusy sends.
            pushStatusListener.onNetStatus(5);
        }
        if (mPushVideoManager != null) {
            if (handler != null) {
                // stopPush runs only while the handler is alive, so it is skipped after release.
                // The restart is removed before it is posted, which keeps at most one restart
                // queued however many disconnects arrive.
                handler.removeCallbacks(startSendRunnable);
                mPushVideoManager.stopPush();
                handler.removeCallbacks(rePublish);
                handler.postDelayed(rePublish, 2000);
            }
        }
        if (pushStatusListener != null) {
            pushStatusListener.onPushStatus(1);
        }
    }

    @Override
    public void onPublishFail() {
        // The same recovery as onDisConnected: cancel the pending send, stop the push and queue
        // one restart after 2000 ms, but without a net-status report.
        if (mPushVideoManager != null) {
            if (handler != null) {
                handler.removeCallbacks(startSendRunnable);
                mPushVideoManager.stopPush();
                handler.removeCallbacks(rePublish);
                handler.postDelayed(rePublish, 2000);

            }
        }
        if (pushStatusListener != null) {
            pushStatusListener.onPushStatus(1);
        }
    }

    @Override
    public void onNetGood() {
        if (pushStatusListener != null) {
            // Net-quality events map to status codes: good 3, bad 4, busy 5.
            pushStatusListener.onNetStatus(3);
        }
    }

    @Override
    public void onNetBad() {
        if (pushStatusListener != null) {
            pushStatusListener.onNetStatus(4);
        }
    }

    @Override
    public void onNetBusy() {
        if (pushStatusListener != null) {
            pushStatusListener.onNetStatus(5);
        }
    }
}
