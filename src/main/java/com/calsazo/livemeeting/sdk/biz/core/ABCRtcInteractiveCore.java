/*
 * Adapts an RTC engine running on an ABCWorkerThread to the ABCInteractiveCore calls. sendAuth or
 * init starts the worker and registers an event handler, after which engine calls reach it through
 * getWorkerThread or getRtcEngine. String user ids become engine ints through stringToInt, and the
 * uid stored by joinChannel is reused for the local video canvas. Join success, the first local
 * frame and errors are reposted to the main thread and forwarded to the room listener or the
 * camera listener. release stops the worker thread, after which the calls guarded by a null check
 * do nothing.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.Toast;

import com.norletia.core.listener.pub.ABCDeviceListener;
import com.norletia.interactive.live.R;
import com.norletia.meet.ABCAGEventHandler;
import com.norletia.meet.ABCWorkerThread;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.norletia.common.util.util.ALog;

public class ABCRtcInteractiveCore implements ABCInteractiveCore {


    /**
     * Created on the main looper, so every runnable given to postData runs on the UI thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private ABCWorkerThread mWorkerThread;
    private ABCRtcInteractiveListener listener;
    /**
     * Last uid given to joinChannel; setupLocalVideo reads it to choose the local canvas id.
     */
    private String uid;
    private ABCAGEventHandler mAgEventHandler;
    /**
     * Receives camera and microphone outcomes; release sets it to null, and each callback checks
     * for null before using it.
     */
    private ABCDeviceListener mCameraListener;

    /**
     * Only stores the context and listener; no engine exists until sendAuth or init runs.
     */
    public ABCRtcInteractiveCore(Context context, ABCRtcInteractiveListener listener) {

        appContext = context;
        this.listener = listener;

    }

    @Override
    public void sendAuth(String uid, String appId,String type) {
        // Only the appId reaches the worker thread; uid and type are ignored here.
        init(appId);
    }

    @Override
    public void setCameraListener(ABCDeviceListener listener) {
        mCameraListener = listener;
    }

    /**
     * Masking to 32 bits and casting back to int keeps the same bits, so the result equals
     * userNo.hashCode() and may be negative; for example "1" gives 49. The same string always
     * yields the same int, so joinChannel, setupRemoteVideo and the remote mute calls agree on
     * ids. A null userNo throws NullPointerException.
     */
    public int stringToInt(String userNo) {
        return (int) ((long) userNo.hashCode() & 0xffffffffL);
    }

    /**
     * Blocks the caller until the worker thread reports ready, so the event handler is registered
     * only after the thread exists. Calling it again stops the old thread before replacing it.
     */
    public void init(String appId) {
        // Stopping any earlier worker first leaves only one engine thread alive.
        deInitWorkerThread();
        mWorkerThread = new ABCWorkerThread(appContext, appId);
        mWorkerThread.start();

        mWorkerThread.waitForReady();

        mAgEventHandler = initAvg();
        mWorkerThread.eventHandler().addEventHandler(mAgEventHandler);
    }

    /**
     * Returns null before init has run or after release, which is why most callers test it first.
     */
    private RtcEngine getRtcEngine() {
        return getWorkerThread() != null ? getWorkerThread().getRtcEngine() : null;
    }

    @Override
    public void setSoundMethod(int soundMethod) {

    }

    @Override
    public void enableWebSdkInteroperability(boolean enable) {
        if(getWorkerThread() != null){
            getWorkerThread().getRtcEngine().enableWebSdkInteroperability(enable);
        }
    }

    /**
     * Synchronized with deInitWorkerThread, so a reader never sees the field while a teardown is
     * in progress.
     */
    public synchronized ABCWorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    public synchronized void deInitWorkerThread() {
        if (mWorkerThread != null) {
            // join blocks until the thread has ended, and only then is the field cleared.
            mWorkerThread.exit();

            try {
                mWorkerThread.join();
            } catch (InterruptedException e) {
            }

            mWorkerThread = null;
        }
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        getRtcEngine().muteLocalAudioStream(mute);
    }

    @Override
    public void switchCamera() {

        // On a TV show build the camera is not switched; the user sees a short toast instead.
        if(!ABCLiveSDK.IS_TV_SHOW) {
            getRtcEngine().switchCamera();
        }else{
            Toast.makeText(appContext, R.string.abc_deivce_camera_can_not_switch,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        // Muting also turns local capture off through enableLocalVideo(!mute), and unmuting turns
        // it back on.
        if (getRtcEngine() != null) {
            getRtcEngine().muteLocalVideoStream(mute);
            getRtcEngine().enableLocalVideo(!mute);
        }
    }

    @Override
    public void startPreview() {
        if (getRtcEngine() != null) {
            getRtcEngine().startPreview();
        }
    }

    @Override
    public void setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {

        if (getRtcEngine() != null) {
            getRtcEngine().setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker);
        }
    }

    @Override
    public void configEngine(int profile, String encKey, String encKeyType) {
        if (getWorkerThread() != null) {
            getWorkerThread().configEngine(profile, encKey, encKeyType);
        }
    }

    @Override
    public void joinChannel(String channel, String token, final String uid) {
        // The uid is stored even when no worker exists, so a later setupLocalVideo still uses it.
        this.uid = uid;
        if (getWorkerThread() != null) {
            getWorkerThread().joinChannel(channel, token, stringToInt(uid));
        }
    }

    @Override
    public void stopPreview() {
        if (getRtcEngine() != null) {
            getRtcEngine().stopPreview();
        }
    }

    @Override
    public void preview(boolean start, SurfaceView view, int uid) {

        if (getWorkerThread() != null) {
            // The int uid is passed through unchanged, unlike the String ids that go through
            // stringToInt.
            getWorkerThread().preview(start, view, uid);
        }
    }

    @Override
    public void setupRemoteVideo(SurfaceView view, String uid) {
        if (getRtcEngine() != null) {
            // RENDER_MODE_HIDDEN scales the video to fill the view and crops whatever overflows.
            getRtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, stringToInt(uid)));
        }
    }

    @Override
    public void leaveChannel(String channel) {

        // When IS_TV_SHOW is set, the camera is switched before the channel is left.
        if(ABCLiveSDK.IS_TV_SHOW){
            mWorkerThread.getRtcEngine().switchCamera();
        }

        if (getWorkerThread() != null) {
            getWorkerThread().leaveChannel(channel);
        }
    }

    public void removeEventHandler(ABCAGEventHandler handler) {

        if (getWorkerThread() != null) {

            getWorkerThread().eventHandler().removeEventHandler(handler);
        }
    }

    @Override
    public void setupLocalVideo(SurfaceView view) {
        if (getWorkerThread() != null) {
            // Uses the uid saved by joinChannel; before joinChannel it is not known yet, and 0
            // stands for the local user.
            getRtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid == null ? 0 : stringToInt(uid)));
        }
    }

    @Override
    public void release() {
        // Tears down the engine thread, then drops the camera listener so no later event reaches
        // it.
        deInitWorkerThread();
        mCameraListener = null;
    }

    @Override
    public void muteRemoteAudioStream(String uid,boolean mute) {
        if (getWorkerThread() != null) {
            getRtcEngine().muteRemoteAudioStream(stringToInt(uid),mute);
        }
    }

    @Override
    public void muteRemoteVideoStream(String uid,boolean mute) {
        if (getWorkerThread() != null) {
            getRtcEngine().muteRemoteVideoStream(stringToInt(uid),mute);
        }
    }


    public void postData(Runnable runnable) {
        // Queues the runnable on the main thread instead of running it on the engine's callback
        // thread.
        mUiHandler.post(runnable);
    }

    /**
     * Only onJoinChannelSuccess, onFirstLocalVideoFrame and onError act; the other callbacks are
     * empty.
     */
    private ABCAGEventHandler initAvg() {
        return new ABCAGEventHandler() {
            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            }

            @Override
            public void onJoinChannelSuccess(final String channel, int uid, int elapsed) {
                ALog.d("onJoinChannelSuccess" + channel + " uid" + uid + " elapsed" + elapsed);

                // The room listener is read when the runnable runs, not when the event arrives.
                postData(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onJoinRoomSuccess();
                        }
                    }

                });

            }

            @Override
            public void onWarning(int warn) {

            }

            @Override
            public void onVideoPlay(int uid) {
            }

            @Override
            public void onFirstLocalVideoFrame(int width, int height, int elapsed) {




                // The first captured local frame is taken as the sign that the camera opened.
                postData(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraListener != null) {
                            mCameraListener.onOpenCameraSuccess();
                        }
                    }

                });

            }
            @Override
            public void onError(final int error) {

                // Every error code is logged here, including codes that the switch below ignores.
                ALog.e("rtc error" + error);

                postData(new Runnable() {
                    @Override
                    public void run() {

                        // RTC engine error codes
                        switch (error) {
                            // Logged as a camera open failure without permission and reported as
                            // onOpenCameraFail(2001).
                            case 1003:

                                ALog.e("开启相机失败 无权限");
                                if (mCameraListener == null) return; {
                                mCameraListener.onOpenCameraFail(2001);
                            }
                                break;

                            // All three codes are logged as a recording failure and reported as
                            // openAudioFail(2002).
                            case 1002:
                            case 1011:
                            case 1012:

                                ALog.e("开启录音失败");
                                if (mCameraListener == null) return; {
                                mCameraListener.openAudioFail(2002);
                            }

                                break;
                            // Forwarded to the room listener as token expiry.
                            case 109:

                                if(listener == null) return;
                                listener.onTokenExpired();

                                break;
                            // Logged as a login from another device and passed on to
                            // ABCLiveSDK.sendLoginOtherDevice.
                            case 103:

                                ALog.e("异地登录 rtc");

                                ABCLiveSDK.getInstance(appContext).sendLoginOtherDevice();

                                break;
                            default:

                                break;
                        }
                    }

                });
            }

            @Override
            public void onUserJoin(int uid, int elapsed) {
            }


            @Override
            public void onUserOffline(int uid, int reason) {
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
            }

            @Override
            public void onLastmileQuality(int quality) {
            }
        };
    }

    /**
     * This class calls onJoinRoomSuccess and onTokenExpired, always on the main thread.
     */
    public interface ABCRtcInteractiveListener {
        void onJoinRoomSuccess();

        void onError();

        void onTokenExpired();

    }
}
