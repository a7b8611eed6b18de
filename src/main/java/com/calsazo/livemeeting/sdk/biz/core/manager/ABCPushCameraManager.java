/*
 * Drives camera capture and RTMP publishing through an ABCCameraLivingView, which is built lazily
 * together with an RtmpSender, an RtmpPacker, video and camera configuration and an effect. The
 * expected order is setPreview to choose the container, then openCamera to build or reattach the
 * view and start preview, then setLivingUrl and startLive in either order. Whichever of those two
 * runs first leaves doStart set for the other. Mic, beauty, facing, orientation and resolution are
 * kept in fields while no view exists and are read when it is built, and release discards the view
 * and sender.
 */
package com.calsazo.livemeeting.sdk.biz.core.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norletia.core.listener.pub.ABCDeviceListener;
import com.calsazo.livemeeting.sdk.biz.core.ABCIPushCameraManager;
import com.calsazo.livemeeting.sdk.biz.core.CameraConfiguration;
import com.calsazo.livemeeting.sdk.biz.core.ResolutionType;
import com.calsazo.livemeeting.sdk.biz.pubsh.configuration.VideoConfiguration;
import com.calsazo.livemeeting.sdk.biz.pubsh.stream.packer.rtmp.RtmpPacker;
import com.calsazo.livemeeting.sdk.biz.pubsh.stream.sender.rtmp.RtmpSender;
import com.calsazo.livemeeting.sdk.biz.pubsh.ui.ABCCameraLivingView;
import com.calsazo.livemeeting.sdk.biz.pubsh.video.effect.BeautyEffect;
import com.calsazo.livemeeting.sdk.biz.pubsh.video.effect.Effect;
import com.calsazo.livemeeting.sdk.biz.pubsh.video.effect.NullEffect;

import org.norletia.common.util.util.ALog;

public class ABCPushCameraManager implements ABCIPushCameraManager {

    private ABCCameraLivingView liveView;

    private ABCCameraLivingView.LivingStartListener livingStartListener;
    private RtmpSender.OnSenderListener senderListener;

    private ABCDeviceListener cameraListener;

    private FrameLayout previewParent;

    private static final String TAG = "ABCPushCameraManager";

    private boolean isStarted = false;

    boolean isEnableBeauty = false;

    /**
     * Video size given to the RtmpSender when the view is built.
     */
    private int remoteWidth = 640;
    private int remoteHeight = 480;

    private RtmpSender mRtmpSender;

    private String mStreamingUrl;

    private boolean isMediaOverlay = true;

    /**
     * Set whenever startLive cannot connect; setLivingUrl then calls startLive again.
     */
    private boolean doStart = false;

    private Effect mEffect;

    private CameraConfiguration.Facing cameraID = CameraConfiguration.Facing.FRONT;

    private CameraConfiguration.Orientation orientation = CameraConfiguration.Orientation.LANDSCAPE;


    @Override
    public void setLivingStartListener(ABCCameraLivingView.LivingStartListener livingStartListener) {
        this.livingStartListener = livingStartListener;
    }

    @Override
    public void setRtmpSenderListener(RtmpSender.OnSenderListener listener) {
        this.senderListener = listener;
    }

    @Override
    public void setCameraListener(ABCDeviceListener listener) {
        this.cameraListener = listener;
    }

    private boolean autoPush = false;
    public void setAutoPush(boolean autoPush){
        this.autoPush = autoPush;
    }

    /**
     * Stops pushing and empties the container but keeps the view, so a later openCamera takes the
     * reattach path in startPreview.
     */
    @Override
    public void closeCamera() {
        if (liveView != null) {
            stopPush();
            previewParent.removeAllViews();
        }

    }

    @Override
    public void pause() {
        // Forwarded only while a push is running; a preview alone is not paused here.
        if (liveView != null) {
            if(isStarted){
                liveView.pause();
            }

        }
    }

    @Override
    public void resume() {
        if (liveView != null) {
            if(isStarted){
                liveView.resume();
            }
        }
    }

    private boolean isResumePush = false;

    /**
     * Only marks the next startPreview to call startLive even when autoPush is off; nothing is
     * started now.
     */
    public void resumePublish() {
        isResumePush = true;
    }

    @Override
    public void stopPush() {
        // The view is stopped only when a push is running, and isStarted is cleared so that
        // startLive can connect again.
        if (isStarted) {
            liveView.stop();
            isStarted = false;
        }
    }

    @Override
    public void switchCamera() {
        // The stored facing toggles even without a view, so a later build uses the new side; an
        // existing view switches by itself.
        if (cameraID == CameraConfiguration.Facing.FRONT) {
            cameraID = CameraConfiguration.Facing.BACK;
        } else {
            cameraID = CameraConfiguration.Facing.FRONT;
        }
        if (liveView != null) {
            liveView.switchCamera();
        }
    }

    private boolean isOpenMic = true;
    /**
     * The field stores whether the mic is open: passing true unmutes the audio. With no living
     * view yet the setting is kept and applied when the view is built.
     */
    @Override
    public void setOpenMic(boolean isOpenMic) {
        this.isOpenMic = isOpenMic;
        if(liveView!=null){
            liveView.muteAudio(!this.isOpenMic);
        }
    }


    /**
     * Read only when the view is built, muting the camera if false; muteCamera does not change it.
     */
    private boolean isOpenCamera = true;
    @Override
    public void muteCamera(boolean mute) {
        // Forwarded only when a view exists and not stored, so a view built later does not see an
        // earlier call.
        if (liveView != null) {
            liveView.muteCamera(mute);
        }
    }

    @Override
    public void setCloseCameraImg(Bitmap closeCameraImgBitmap) {

    }

    @Override
    public boolean getIsBeauty() {
        return isEnableBeauty;
    }

    @Override
    public void enableDefaultBeautyEffect(boolean enable) {
        // Each call with a view creates and installs a new BeautyEffect or NullEffect; without a
        // view only the flag is kept for startPreview.
        this.isEnableBeauty = enable;
        if (liveView != null) {
            if (isEnableBeauty) {
                mEffect = new BeautyEffect(liveView.getContext());
            } else {
                mEffect = new NullEffect(liveView.getContext());
            }

            liveView.setEffect(mEffect);
        }


    }

    @Override
    public void setPreview(FrameLayout cameraPreview) {
        // Clears the new container before storing it; a view still attached to an older container
        // is moved over by the next startPreview.
        cameraPreview.removeAllViews();
        this.previewParent = cameraPreview;
    }

    @Override
    public void stopPreview() {

    }

    private void startPreview(){
        // Without a container from setPreview nothing is built and no push starts.
        if (previewParent != null) {
            if (liveView == null) {

                // Sender and packer get the same audio parameters, 44100 Hz and 16 bits.
                mRtmpSender = new RtmpSender();
                mRtmpSender.setVideoParams(remoteWidth, remoteHeight);
                mRtmpSender.setAudioParams(44100, 16, false);
                mRtmpSender.setSenderListener(senderListener);


                RtmpPacker packer = new RtmpPacker();
                packer.initAudioParams(44100, 16, false);


                VideoConfiguration.Builder videoBuilder = new VideoConfiguration.Builder();

                // The current resolution type sizes the video, with bit rate arguments 800 and
                // 1600.
                videoBuilder.setSize(type);
                videoBuilder.setBps(800, 1600);


                CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
                builder.setOrientation(orientation).setFacing(cameraID);

                CameraConfiguration configuration = builder.build();

                if (isEnableBeauty) {
                    mEffect = new BeautyEffect(previewParent.getContext());
                } else {
                    mEffect = new NullEffect(previewParent.getContext());
                }


                liveView = new ABCCameraLivingView.Build()
                        .setCameraConfiguration(configuration)
                        .setCameraListener(cameraListener)
                        .setPacker(packer)
                        .setLivingStartListener(livingStartListener)
                        .setVideoConfiguration(videoBuilder.build())
                        .setEffect(mEffect)
                        .setSender(mRtmpSender)
                        .getABCCameraLivingView(previewParent.getContext());

                // After building: z-order and init, the stored mic state, attaching to the
                // container, starting preview, then the stored camera mute state.
                liveView.setZOrderMediaOverlay(isMediaOverlay);
                liveView.init();
                liveView.muteAudio(!isOpenMic);
                previewParent.addView(liveView, new FrameLayout.LayoutParams(-1, -1));
                liveView.startPreview();
                liveView.muteCamera(!isOpenCamera);
            } else {
                // Reattach path: the existing view moves into the current container, and its
                // camera is unmuted whatever muteCamera set before.
                if (liveView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) liveView.getParent()).removeView(liveView);
                }
                previewParent.addView(liveView, new FrameLayout.LayoutParams(-1, -1));
                liveView.muteCamera(false);
            }

            if (autoPush || isResumePush) {
                // isResumePush is cleared here even when autoPush alone triggered the start.
                isResumePush = false;
                startLive();
            }
        }
    }

    @Override
    public void joinChannle(String sign, String channelName, String optionalInfo) {

    }

    @Override
    public void setCameraOrientation(CameraConfiguration.Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setCameraFacing(CameraConfiguration.Facing cameraFacing) {
        this.cameraID = cameraFacing;
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        this.isMediaOverlay = isMediaOverlay;
    }

    @Override
    public void setLivingUrl(String url) {
        this.mStreamingUrl = url;

        // If startLive was tried before the URL was known, it is retried now.
        if (doStart) {
            startLive();
        }
    }

    @Override
    public void release() {
        // With the sender gone, startLive only sets doStart until openCamera builds a new one.
        if (liveView != null) {
            liveView.stop();
            liveView.release();
            isStarted = false;
            liveView = null;
            mRtmpSender = null;
        }
    }

    @Override
    public void removePreview() {

    }

    @Override
    public void startPush() {
        if (liveView != null) {
            // Calls the view's start directly, without connecting the sender or setting isStarted.
            liveView.start();
        }
    }

    @Override
    public void openCamera() {

        startPreview();
    }
    @Override
    public void startLive() {
        // Connects only when no push is running, a URL is set and startPreview has built the
        // sender. For example, startLive before openCamera fails on the missing sender and sets
        // doStart; a later setLivingUrl then retries it.
        if (!isStarted && !TextUtils.isEmpty(mStreamingUrl) && mRtmpSender != null) {
            ALog.d("startLive: ");

            // Applies the current resolution type, which may have changed since the view was
            // built.
            liveView.setResolutionType(type);

            mRtmpSender.setAddress(mStreamingUrl);

            mRtmpSender.connect();

            isStarted = true;
            doStart = false;
        } else {
            doStart = true;
        }
    }

    @Override
    public void init(String appId) {

    }

    /**
     * Read both when the view's video configuration is built and in startLive.
     */
    private ResolutionType type = ResolutionType.STANDARD;

    @Override
    public void setResolutionType(ResolutionType type) {
        // Only stored; it reaches the view when the view is built or at the next startLive.
        this.type = type;
    }

    @Override
    public void setPauseFlag(int pauseFlag) {

    }
}
