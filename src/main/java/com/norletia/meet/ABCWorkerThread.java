/*
 * Runs an RtcEngine on its own looper thread so that engine calls happen on that one thread. Each
 * public action first checks whether it is running on this thread. If not, it packs its arguments
 * into a Message, and WorkerThreadHandler unpacks them and calls the same method again on the
 * worker thread. The engine is created lazily and shares an EngineConfig with
 * MyEngineEventHandler. Callers must start() the thread and then call waitForReady() before any
 * action, because the handler is created only inside run().
 */
package com.norletia.meet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class ABCWorkerThread extends Thread {


    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;
    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010;
    private static final int ACTION_WORKER_CONFIG_ENGINE = 0X2012;
    private static final int ACTION_WORKER_PREVIEW = 0X2014;

    private String mKey = "";

    private final Context mContext;

    private final MyEngineEventHandler mEngineEventHandler;

    private RtcEngine mRtcEngine;

    private EngineConfig mEngineConfig;

    /**
     * It is volatile so that the true written in run() is seen by threads spinning in
     * waitForReady().
     */
    private volatile boolean mReady;

    private WorkerThreadHandler mWorkerHandler;

    public ABCWorkerThread(Context context , String key) {
        this.mContext = context;
        this.mEngineConfig = new EngineConfig();
        this.mKey = key;
        mEngineEventHandler = new MyEngineEventHandler(mContext, mEngineConfig);
    }

    /**
     * Polls every 20 ms until run() has built the handler and tried to create the engine.
     * Interrupts are ignored and polling continues.
     */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Do nothing
            }
        }
    }

    @Override
    public void run() {
        // Looper.prepare must come first, because a Handler built without a looper argument binds
        // to the current thread's looper.
        Looper.prepare();

        mWorkerHandler = new WorkerThreadHandler(this);

        // Tries to create the engine before signalling ready. mReady is set even if creation
        // failed.
        ensureRtcEngineReadyLock();

        mReady = true;

        // enter thread looper, waiting for messages
        Looper.loop();
    }

    public final void joinChannel(String channel, String key, int uid) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            // The channel and key travel in obj and the uid in arg1, and the handler reads them
            // back in this order.
            envelop.obj = new String[]{channel, key};
            envelop.arg1 = uid;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        if (ensureRtcEngineReadyLock() == null) {
            return;
        }

        mRtcEngine.joinChannel(key, channel, "OpenVCall", uid);

        // Recorded once the join call returns, not when the join succeeds. Success is reported
        // later through onJoinChannelSuccess.
        mEngineConfig.mChannel = channel;

        enablePreProcessor();
    }

    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
            envelop.obj = channel;
            mWorkerHandler.sendMessage(envelop);
            return;
        }

        // ensureRtcEngineReadyLock is not called here, so leaving never creates an engine. If none
        // exists, only the config is cleared.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }

        disablePreProcessor();

        // reset clears only the channel, so mVideoProfile keeps its last value.
        mEngineConfig.reset();

        String temp = "leaveChannel " + channel;
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public final void configEngine(int cRate, String encKey, String encKeyType) {
        if (Thread.currentThread() != this) {
            String temp = "configEngine() - worker thread asynchronously " + cRate + " " + encKeyType;
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE;
            // cRate is boxed to Integer here and unboxed again by the handler's cast.
            envelop.obj = new Object[]{cRate, encKey, encKeyType};
            mWorkerHandler.sendMessage(envelop);

            return;
        }

        if (ensureRtcEngineReadyLock() == null) {
            return;
        }

        mEngineConfig.mVideoProfile = cRate;

        // Encryption is applied only for a non-empty key, setting the mode before the secret. A
        // null or empty key makes no encryption call at all.
        if (!TextUtils.isEmpty(encKey)) {
            mRtcEngine.setEncryptionMode(encKeyType);
            mRtcEngine.setEncryptionSecret(encKey);
        }

        mRtcEngine.setVideoProfile(mEngineConfig.mVideoProfile, false);

        String temp2 = "configEngine " + mEngineConfig.mVideoProfile + " " + encKeyType;
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (Thread.currentThread() != this) {
            String temp2 = "preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0XFFFFFFFFL);
            Message envelop = new Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            envelop.obj = new Object[]{start, view, uid};
            mWorkerHandler.sendMessage(envelop);

            return;
        }

        if (ensureRtcEngineReadyLock() == null) {
            return;
        }

        // Starting binds the view as the local canvas for uid and then starts the preview.
        // Stopping only calls stopPreview.
        if (start) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, 1, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Creates the engine once and reuses it. Exceptions are swallowed. If create throws,
     * mRtcEngine stays null, join, config and preview do nothing, and the next call tries again.
     * If a later setup call throws, the partly set up engine is kept.
     */
    private RtcEngine ensureRtcEngineReadyLock() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, mKey, mEngineEventHandler.mRtcEventHandler);
                    mRtcEngine.setChannelProfile(0);

                    // The local audio stream starts muted, even though audio is enabled on the
                    // next line.
                    mRtcEngine.muteLocalAudioStream(true);
                    mRtcEngine.enableAudio();
                    mRtcEngine.enableVideo();

                    mRtcEngine.enableAudioVolumeIndication(200, 3, false);
            }
            catch(Exception ex){

            }
        }
        return mRtcEngine;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * Null until the engine has been created, and it stays null if creation failed.
     */
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * On the worker thread this clears mReady, quits the looper and releases the handler, so any
     * message dispatched afterwards does nothing.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }

        mReady = false;

        // exit thread looper
        Looper.myLooper().quit();
        mWorkerHandler.release();
    }

    public final void enablePreProcessor() {
    }

    public final void disablePreProcessor() {
    }


    /**
     * Static so that it holds no implicit reference to the thread. The explicit reference is
     * cleared by release().
     */
    private static final class WorkerThreadHandler extends Handler {

        private ABCWorkerThread mWorkerThread;

        WorkerThreadHandler(ABCWorkerThread thread) {
            this.mWorkerThread = thread;
        }

        public void release() {
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // After release() the thread reference is null and every message is dropped.
            if (this.mWorkerThread == null) {
                return;
            }

            switch (msg.what) {

                // Each case unpacks the same layout the sender packed and calls the public method,
                // which now takes the on-thread path.
                case ACTION_WORKER_JOIN_CHANNEL: {
                    String[] data = (String[]) msg.obj;
                    mWorkerThread.joinChannel(data[0], data[1], msg.arg1);
                    break;
                }

                case ACTION_WORKER_LEAVE_CHANNEL: {
                    String channel = (String) msg.obj;
                    mWorkerThread.leaveChannel(channel);
                    break;
                }
                case ACTION_WORKER_THREAD_QUIT: {
                    mWorkerThread.exit();
                    break;
                }
                case ACTION_WORKER_CONFIG_ENGINE: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.configEngine((Integer) data[0], (String) data[1], (String) data[2]);
                    break;
                }

                case ACTION_WORKER_PREVIEW: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.preview((Boolean) data[0], (SurfaceView) data[1], (Integer) data[2]);
                    break;
                }
            }
        }
    }
}
