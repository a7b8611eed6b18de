/*
 * Drives Tencent's TXLivePusher for camera capture and stream pushing behind the
 * ABCIPushCameraManager interface. The constructor builds the pusher and a TXLivePushConfig, and
 * loadConfig maps the current LiveConfig onto them; setLiveConfig, setResolutionType and
 * setCameraOrientation change that shared state and reapply it. setPreview has to supply a preview
 * view before openCamera or closeCamera, and startPush waits for setLivingUrl while no address is
 * known. Push events return through onPushEvent, which routes them to the living, device and
 * sender listeners and stops pushing on some errors.
 */
package com.calsazo.livemeeting.sdk.biz.core.tx;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norletia.core.listener.pub.ABCDeviceListener;
import com.calsazo.livemeeting.sdk.biz.core.ABCIPushCameraManager;
import com.calsazo.livemeeting.sdk.biz.core.CameraConfiguration;
import com.calsazo.livemeeting.sdk.biz.core.ResolutionType;
import com.calsazo.livemeeting.sdk.biz.pubsh.stream.sender.rtmp.RtmpSender;
import com.calsazo.livemeeting.sdk.biz.pubsh.ui.ABCCameraLivingView;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import org.norletia.common.util.util.ALog;

public class ABCTXPushCameraManager implements ITXLivePushListener, ABCIPushCameraManager {
    private TXLivePusher mPusher;
    private TXLivePushConfig mPushConfig;
    private ABCTXCameraLivingView mCameraPreView;
    private LiveConfig mLiveConfig;
    /**
     * Reset from LiveConfig.isEnableHWVideoEncode on each loadConfig and possibly forced on for
     * SUPER; it feeds setHardwareAcceleration.
     */
    private boolean mHWVideoEncode = false;
    /**
     * Cleared on the first openCamera and never set back in this class, so every later openCamera
     * takes the resume branch.
     */
    private boolean isFirstOpenCamera = true;
    /**
     * Last mute state requested through setOpenMic; closeCamera applies it again after a delay.
     */
    private boolean isMuteMic = false;
    private boolean isBeauty;
    /**
     * Applied only when setPreview creates a new ABCTXCameraLivingView; an existing preview keeps
     * its own setting.
     */
    private boolean zOrderMediaOverlay = true;

    private Context mContext;
    private ABCCameraLivingView.LivingStartListener livingStatusListener;
    private ABCDeviceListener abcCameraListener;
    private String mRtmpAddress;
    /**
     * Set when startPush runs without an address; setLivingUrl consumes it.
     */
    private boolean doPush = false;
    private RtmpSender.OnSenderListener onSenderListener;

    public ABCTXPushCameraManager(Context context) {
        this.mContext = context.getApplicationContext();
        // The pusher and config exist from here on; nothing in this class sets mPusher back to
        // null, so its null checks always pass after construction.
        initPushConfig();
    }


    @Override
    public void setPauseFlag(int flag) {
        mPushConfig.setPauseFlag(flag);
    }


    @Override
    public void init(String appid) {

    }

    @Override
    public void joinChannle(String channleid, String userid, String token) {

    }

    @Override
    public void muteCamera(boolean isMute) {

    }

    @Override
    public void removePreview() {
        // Detaches the preview from its parent and then gives the pusher a null preview target;
        // nothing happens if setPreview never ran.
        if (mCameraPreView != null) {
            ViewGroup par = (ViewGroup) mCameraPreView.getParent();
            if (par != null) {
                par.removeView(mCameraPreView);
            }
            if (mPusher != null) {
                mPusher.startCameraPreview(null);
            }

        }
    }

    private void initPushConfig() {
        mLiveConfig = getDefaultConfig();
        mPushConfig = new TXLivePushConfig();
        mPusher = new TXLivePusher(mContext);
        mPusher.setPushListener(this);
        //指定是否开启就近选路，一般来说，开启就近选路能够提高推流的实时性。
        mPushConfig.enableNearestIP(true);
        // loadConfig, at the end of this method, overwrites this flag with 3, so the config holds
        // 3 once construction finishes.
        mPushConfig.setPauseFlag(1);
        mPushConfig.setPauseImg(Integer.MAX_VALUE, 10);
        // setConfig runs before loadConfig, which then edits this same mPushConfig object without
        // calling setConfig again.
        mPusher.setConfig(mPushConfig);


        loadConfig();
    }


    /**
     * 设置配置信息
     */
    public void setLiveConfig(LiveConfig liveConfig) {
        // The new config must be non-null, because loadConfig reads its fields at once.
        mLiveConfig = liveConfig;
        loadConfig();
    }


    /**
     * 加载配置
     */
    private void loadConfig() {
        // The flag is reset from the config on every call, so a SUPER override from an earlier
        // call does not carry over when the resolution changes.
        mHWVideoEncode = mLiveConfig.isEnableHWVideoEncode;

        // A null videoResolution throws NullPointerException in this switch; any enum value other
        // than the three cases takes the default branch.
        switch (mLiveConfig.videoResolution) {
            case STANDARD:
                // Only STANDARD turns off automatic bitrate and fixes the bitrate; other branches
                // leave these as earlier calls set them, so switching from STANDARD to HEIGHT
                // keeps automatic bitrate off.
                mPushConfig.setAutoAdjustBitrate(false);
                mPushConfig.setVideoBitrate(700);
                mPusher.setVideoQuality(1, true, false);
                break;
            case HEIGHT:
                mPusher.setVideoQuality(2, false, false);
                break;
            case SUPER:
                // On API 18 or newer, SUPER forces hardware encoding even when the config disables
                // it; below that the config value stands.
                if (Build.VERSION.SDK_INT >= 18) {
                    mHWVideoEncode = true;
                }
                mPusher.setVideoQuality(3, false, false);
                break;
            default:
                mPusher.setVideoQuality(1, true, true);
                break;
        }

        // Reapplies the stored orientation; setCameraOrientation writes the same value back into
        // mLiveConfig.
        setCameraOrientation(mLiveConfig.mobileRotation);
        mPushConfig.setTouchFocus(false);
        //设置循环推流次数
        mPushConfig.setConnectRetryCount(Integer.MAX_VALUE);

        // True becomes 1 and false 0, after any SUPER override above.
        mPushConfig.setHardwareAcceleration(mHWVideoEncode ? 1 : 0);

        mPushConfig.setPauseFlag(3);

    }

    /**
     * 设置暂停时的图片
     */
    public void setPasueImg(Bitmap bitmap) {
        mPushConfig.setPauseImg(bitmap);
    }

    public void playBgm(String path) {
        mPusher.playBGM(path);
    }

    /**
     * 设置格式
     *
     * @param style       头像风格
     * @param beautyLevel 磨皮程度
     * @param whiteLevel  美白程度
     * @param ruddyLevel  红润程度
     */
    public void setBeautyFilter(int style, int beautyLevel, int whiteLevel, int ruddyLevel) {
        // The face-shaping setters that follow use the same null-checked pattern and forward the
        // level to the pusher unchanged.
        if (mPusher != null) {
            mPusher.setBeautyFilter(style, beautyLevel, whiteLevel, ruddyLevel);
        }
    }

    /**
     * 设置下巴
     */
    public void setChinLevel(int level) {
        if (mPusher != null) {
            mPusher.setChinLevel(level);
        }
    }

    /**
     * 设置瘦鼻
     */
    public void setNoseLevel(int level) {
        if (mPusher != null) {
            mPusher.setNoseSlimLevel(level);
        }
    }

    /**
     * 设置短脸
     */
    public void setFaceshortLevel(int level) {
        if (mPusher != null) {
            mPusher.setFaceShortLevel(level);
        }
    }

    /**
     * 设置瘦脸
     */
    public void setFaceLiftLevel(int level) {
        if (mPusher != null) {
            mPusher.setFaceSlimLevel(level);
        }
    }

    /**
     * 设置V脸
     */
    public void setVFaceLive(int level) {

        if (mPusher != null) {
            mPusher.setFaceVLevel(level);
        }
    }

    /**
     * 设置曝光
     */
    public void setExposureCompensation(float level) {
        if (mPusher != null) {
            mPusher.setExposureCompensation(level);
        }
    }

    /**
     * 设置滤镜
     */
    public void setFilter(Bitmap bmp) {
        if (mPusher != null) {
            mPusher.setFilter(bmp);
        }
    }

    /**
     * @param watermark 水印
     * @param x         坐标x
     * @param y         坐标y
     * @param width     宽
     */
    public void setWatermark(Bitmap watermark, float x, float y, float width) {
        // Unlike the setters around it, this writes to mPushConfig rather than to the pusher.
        if (mPushConfig != null) {
            mPushConfig.setWatermark(watermark, x, y, width);
        }
    }

    /**
     * 暂停背景音乐
     */
    public void pauseBGM() {
        if (mPusher != null) {
            mPusher.pauseBGM();
        }
    }

    /**
     * 恢复背景音乐
     */
    public void resumeBGM() {
        if (mPusher != null) {
            mPusher.resumeBGM();
        }
    }

    /**
     * 暂停推流
     */
    public void pausePusher() {
        if (mPusher != null) {
            // Background music is paused together with the push; resumePusher resumes both in the
            // same order.
            mPusher.pauseBGM();
            mPusher.pausePusher();
        }
    }

    /**
     * 恢复推流
     */
    public void resumePusher() {
        if (mPusher != null) {
            mPusher.resumeBGM();
            mPusher.resumePusher();
        }
    }


    @Override
    public void startPush() {
        // TextUtils.isEmpty treats null and "" alike, so either one defers the push until
        // setLivingUrl supplies an address.
        if (!TextUtils.isEmpty(mRtmpAddress)) {
            mPusher.startPusher(mRtmpAddress);
        } else {
            doPush = true;
        }
    }

    @Override
    public void setCloseCameraImg(Bitmap bitmap) {
        // Same call as setPasueImg.
        mPushConfig.setPauseImg(bitmap);
    }

    @Override
    public void release() {
        // Unlike stopPush, this also detaches the listener and drops mLiveConfig; mPusher stays
        // set, but any later call that reaches loadConfig or setCameraOrientation throws
        // NullPointerException.
        mPusher.stopBGM();
        mPusher.stopCameraPreview(true);
        mPusher.stopScreenCapture();
        mPusher.setPushListener(null);
        mPusher.stopPusher();
        mLiveConfig = null;
    }

    @Override
    public void setLivingStartListener(ABCCameraLivingView.LivingStartListener livingStatusListener) {
        this.livingStatusListener = livingStatusListener;
    }

    @Override
    public void stopPush() {
        // Also called by onPushEvent after error events; the listener and config are left in
        // place.
        if (mPusher != null) {
            mPusher.stopBGM();
            mPusher.stopCameraPreview(true);
            mPusher.stopScreenCapture();
            mPusher.stopPusher();
        }
    }

    /**
     * 监听推流事件
     */
    @Override
    public void onPushEvent(int event, Bundle param) {
        // Only the event's bundle is logged, not its code.
        ALog.d("onPushEvent\t" + param);
        switch (event) {
            // A network disconnect is reported as -1307, but unlike the -1302 to -1304 cases,
            // pushing is not stopped here.
            case TXLiveConstants.PUSH_ERR_NET_DISCONNECT:
                if (livingStatusListener != null) {
                    livingStatusListener.startError(-1307);
                }
                break;
            // Codes 1101 and 1002 go to the sender listener as busy and good network notices,
            // while 1001 and 1003 go to the start and camera-success callbacks.
            case 1101:
                if (onSenderListener != null) {
                    onSenderListener.onNetBusy();
                }
                break;
            // Each of these three codes is passed on unchanged and followed by stopPush.
            case -1304:
                if (livingStatusListener != null) {
                    livingStatusListener.startError(-1304);
                }
                stopPush();
                break;
            case -1303:
                if (livingStatusListener != null) {
                    livingStatusListener.startError(-1303);
                }
                stopPush();
                break;
            case -1302:
                if (livingStatusListener != null) {
                    livingStatusListener.startError(-1302);
                }
                stopPush();
                break;
            // A camera failure reaches the device listener as -1 and also stops pushing.
            case TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL:
                if (abcCameraListener != null) {
                    abcCameraListener.onOpenCameraFail(-1);
                }
                stopPush();
                break;
            case 1001:
                if (livingStatusListener != null) {
                    livingStatusListener.startSuccess();
                }
                break;
            case 1002:
                if (onSenderListener != null) {
                    onSenderListener.onNetGood();
                }
                break;
            case 1003:
                if (abcCameraListener != null) {
                    abcCameraListener.onOpenCameraSuccess();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle param) {
        // Network status is only logged.
        ALog.d("zc", "onNetStatus" + param);
    }


    @Override
    public void switchCamera() {
        if (mPusher != null) {
            mPusher.switchCamera();
        }
    }

    @Override
    public void setOpenMic(boolean isOpenMic) {
        if (mPusher != null) {
            // The mute state is stored only when the pusher exists, so closeCamera reapplies the
            // last value that actually reached the pusher.
            isMuteMic = !isOpenMic;
            mPusher.setMute(isMuteMic);
        }
    }

    @Override
    public void enableDefaultBeautyEffect(boolean isBeauty) {
        this.isBeauty = isBeauty;
        if (this.isBeauty) {
            // Uses a fixed level of 5 for the style and all three levels, or all zeros otherwise.
            setBeautyFilter(5, 5, 5, 5);
        } else {
            setBeautyFilter(0, 0, 0, 0);
        }
    }

    @Override
    public boolean getIsBeauty() {
        return isBeauty;
    }

    /**
     * 暂停预览
     */
    @Override
    public void stopPreview() {
        if (mPusher != null) {
            // Passes false here, while stopPush and release pass true.
            mPusher.stopCameraPreview(false);
        }
    }

    @Override
    public void setCameraOrientation(CameraConfiguration.Orientation mobileRotation) {
        // Records the orientation in mLiveConfig so a later loadConfig keeps it; LANDSCAPE maps to
        // home orientation 0, and any other value, null included, maps to 1.
        mLiveConfig.mobileRotation = mobileRotation;
        if (mobileRotation == CameraConfiguration.Orientation.LANDSCAPE) {
            mPushConfig.setHomeOrientation(0);
        } else {
            mPushConfig.setHomeOrientation(1);
        }
    }

    @Override
    public void setCameraFacing(CameraConfiguration.Facing facing) {
        // Any value other than FRONT, null included, sets setFrontCamera(false).
        if (facing == CameraConfiguration.Facing.FRONT) {
            mPushConfig.setFrontCamera(true);
        } else {
            mPushConfig.setFrontCamera(false);
        }

    }

    @Override
    public void setResolutionType(ResolutionType videoResolution) {
        // Stores the resolution and reruns all of loadConfig, which also reapplies the orientation
        // and the pause flag.
        mLiveConfig.videoResolution = videoResolution;
        loadConfig();
    }

    @Override
    public void openCamera() {
        if (mPusher != null) {
            // The first call binds mCameraPreView to the pusher and later calls only resume, so
            // setPreview must run before the first call and the preview must be non-null for the
            // later ones.
            if (isFirstOpenCamera) {
                mPusher.startCameraPreview(mCameraPreView);
                isFirstOpenCamera = false;
            } else {
                mCameraPreView.onResume();
                mPusher.resumePusher();
            }
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean overlay) {
        zOrderMediaOverlay = overlay;
    }

    @Override
    public void setRtmpSenderListener(RtmpSender.OnSenderListener listener) {
        this.onSenderListener = listener;
    }

    @Override
    public void closeCamera() {
        if (mPusher != null) {
            // mCameraPreView must be non-null here; its handler also runs the delayed mute step
            // below.
            mCameraPreView.onPause();
            mPusher.pausePusher();
            // One second after pausing, isMuteMic is set on the pusher again.
            mCameraPreView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPusher != null) {
                        mPusher.setMute(isMuteMic);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void setCameraListener(ABCDeviceListener listener) {
        this.abcCameraListener = listener;
    }


    @Override
    public void setLivingUrl(String rtmpAddress) {
        this.mRtmpAddress = rtmpAddress;
        // This completes a startPush call made before the URL was known. The flag is cleared before
        // the restart, so a startPush with an empty URL leaves it set again.
        if (doPush) {
            doPush = false;
            startPush();
        }
    }

    @Override
    public void setPreview(FrameLayout view) {
        // A container that is itself an ABCTXCameraLivingView is adopted as is: it is not cleared,
        // re-parented or given zOrderMediaOverlay.
        if (view instanceof ABCTXCameraLivingView) {
            mCameraPreView = (ABCTXCameraLivingView) view;
        } else {
            // Any other container is emptied and then holds only the preview, sized to fill it.
            view.removeAllViews();
            if (mCameraPreView == null) {
                // The new preview gets the application context rather than the container's own
                // context.
                mCameraPreView = new ABCTXCameraLivingView(view.getContext().getApplicationContext());
                mCameraPreView.setZOrderMediaOverlay(zOrderMediaOverlay);
            } else {
                // Reusing the old preview requires detaching it first, because an Android view can
                // have only one parent.
                ViewGroup par = (ViewGroup) mCameraPreView.getParent();
                if (par != null) {
                    par.removeView(mCameraPreView);
                }
            }
            view.addView(mCameraPreView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

    }

    @Override
    public void startLive() {
        // Only an alias for startPush.
        startPush();
    }

    @Override
    public void pause() {
        // pausePusher pauses background music again, so pauseBGM runs twice here; resume repeats
        // the same pattern with resumeBGM.
        pauseBGM();
        pausePusher();
    }

    @Override
    public void resume() {
        resumeBGM();
        resumePusher();
    }


    private LiveConfig getDefaultConfig() {
        // A fresh LiveConfig with its field defaults.
        return new LiveConfig();
    }
}
