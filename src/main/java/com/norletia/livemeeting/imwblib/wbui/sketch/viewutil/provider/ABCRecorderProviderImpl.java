/*
 * Records a given view into numbered MP4 segments under a temporary video directory, and reports
 * start, stop, loading and a once-per-second timer to an ABCOnPanelListener. The first
 * startRecord() empties that directory and writes segment 0, and each later call appends the next
 * index. When the recorder reports it has started, a background runnable sleeps one second at a
 * time and, while recording, adds 1000 ms to duration and posts it through timeHandler.
 * stopRecord() shows a loading dialog that onRecordStopped hides on the UI thread, and release()
 * stops any recording before dropping the activity.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.norletia.livemeeting.imwblib.wbui.sketch.ABCOnPanelListener;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.clip.ABCRecorderClient;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.clip.ABCRecorderImplForL;
import com.norletia.util.ABCFileUtils;
import com.norletia.util.ABCVideoSaveFileUtil;
import com.kaopiz.kprogresshud.KProgressHUD;

public class ABCRecorderProviderImpl implements ABCRecorderClient.OnRecordListener {
    private Activity activity;
    /**
     * Only the first startRecord() sees true, so the temporary directory is cleared once and later
     * calls append segments.
     */
    boolean isFirstRecord = true;
    private ABCOnPanelListener onPanelListener;
    private boolean isStarted = false;
    /**
     * Accumulated milliseconds; neither startRecord nor stopRecord resets it, so three ticks in
     * one segment and two in the next give 5000.
     */
    private long duration = 0;
    private boolean mAppend = false;
    /**
     * Suffix of the current segment file: 0 after a fresh start, then 1, 2 and so on for each
     * append.
     */
    private int currentVideoIndex = 0;
    private ABCRecorderClient mClipClient;
    private KProgressHUD defaultLoadingDialog;

    public ABCRecorderProviderImpl(Activity context, ABCOnPanelListener onPanelListener, View recordView) {
        this.activity = context;
        setOnPanelListener(onPanelListener);
        this.recordView = recordView;
    }

    public boolean setOnPanelListener(ABCOnPanelListener onPanelListener) {
        this.onPanelListener = onPanelListener;
        return true;
    }

    public boolean isRecording() {
        return isStarted;
    }

    /**
     * The stop path uses the client made by the last start path, so a stop must follow at least
     * one start.
     */
    private void doRecord(boolean start, String savePath) {
        if (start) {
            mClipClient = new ABCRecorderImplForL(activity);
            mClipClient.setOnRecordListener(this);
            mClipClient.setRecordedView(recordView);
            // With a null path the client is built and wired up but no recording begins.
            if (null != savePath) {
                mClipClient.startRecording(savePath);
            }

        } else {
            // The dialog stays up until onRecordStopped hides it.
            setLoading(true);
            if (onPanelListener != null)
                onPanelListener.onShowProgress();

            mClipClient.stopRecording();

        }

    }

    private final View recordView;

    @Override
    public Bitmap onCreateVideoWatermark(Bitmap canvasBitmap) {
        return null;
    }

    @Override
    public void onRecordStarted() {
        // Locked together with continueTimer, so either the old runner sees isStarted and keeps
        // going, or it has cleared timeThread and a new runner is made here.
        synchronized (this) {
            if (timeThread == null) {
                timeThread = new MyThreadRunnable();
                new Thread(timeThread).start();
            }
        }
        // The listener is always called on the UI thread, whichever thread delivers this callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onPanelListener != null)
                    onPanelListener.onPanelMediaStart();
            }
        });
    }

    @Override
    public void onRecordPaused() {

    }

    @Override
    public void onRecordResumed() {

    }

    @Override
    public void onRecordError() {

    }

    @Override
    public void onRecordStopped(final String path, long duration) {
        // UI work is posted to the UI thread; a null listener still lets the dialog be hidden.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onPanelListener != null) {
                    onPanelListener.onPanelMediaStop();
                    onPanelListener.onDissmissProgress();
                }
                // The dialog is hidden whether or not a listener is set.
                setLoading(false);
            }
        });
    }

    public long getTimerDuration() {
        return duration;
    }

    /**
     * Returns true while recording; otherwise clears timeThread only if it still points at this
     * runner, so a newer runner is not lost.
     */
    private synchronized boolean continueTimer(MyThreadRunnable runner) {
        if (isRecording()) {
            return true;
        }
        if (timeThread == runner) {
            timeThread = null;
        }
        return false;
    }

    public MyThreadRunnable timeThread;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this provider; msg.obj
     * is the boxed duration in milliseconds.
     */
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (onPanelListener != null) {
                onPanelListener.onTimerTick((Long) msg.obj, (Long) msg.obj);
            }
        }
    };

    /**
     * Showing dismisses any visible dialog before showing it again, and the dialog is created
     * lazily on first use; always returns true.
     */
    public boolean setLoading(boolean loading) {
        if (loading) {
            if (defaultLoadingDialog != null) {
                defaultLoadingDialog.dismiss();
            } else {
                defaultLoadingDialog = getDefaultLoadingDialog(activity, true, "");
            }
            defaultLoadingDialog.show();
        } else {
            if (defaultLoadingDialog != null) {
                defaultLoadingDialog.dismiss();
            } else {
                defaultLoadingDialog = getDefaultLoadingDialog(activity, true, "");
            }
            defaultLoadingDialog.dismiss();
        }
        return true;
    }

    /**
     * An empty or null label leaves the spinner without text.
     */
    public static KProgressHUD getDefaultLoadingDialog(Context context, boolean cancellable, String label) {
        KProgressHUD hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(cancellable).setAnimationSpeed(2).setDimAmount(0.5F);
        if (!TextUtils.isEmpty(label)) {
            hud.setLabel(label);
        }

        return hud;
    }

    private void startRecord(boolean append) {

        // Set before recording starts so the timer loop keeps running once the recorder reports it
        // has started.
        isStarted = true;
        mAppend = append;
        if (!append) {
            currentVideoIndex = 0;
            // Old segments are deleted before index 0 is written, so a fresh session holds only
            // its own files.
            ABCFileUtils.deleteDir(ABCVideoSaveFileUtil.getSaveDirectory(activity, "tempVideo", false));
        } else {
            currentVideoIndex++;
        }
        // The index and ".mp4" follow the directory string directly, e.g. index 2 gives the
        // directory followed by "2.mp4".
        String filePath = ABCVideoSaveFileUtil.getSaveDirectory(activity, "tempVideo", false) + currentVideoIndex + ".mp4";
        doRecord(true, filePath);

    }

    public boolean stopRecord() {
        // Cleared first so the timer loop ends at its next check.
        isStarted = false;
        doRecord(false, null);
        return true;
    }

    public boolean startRecord() {
        if (isFirstRecord) {
            isFirstRecord = false;
            startRecord(false);
        } else {
            startRecord(true);
        }
        return true;
    }

    public class MyThreadRunnable implements Runnable {

        @Override
        public void run() {

            while (continueTimer(this)) {
                try {
                    Thread.sleep(1000);
                    // Rechecked after the sleep, so a stop during that second adds no tick.
                    if (isRecording()) {
                        duration = duration + 1000;
                        Message.obtain(timeHandler, 0, duration).sendToTarget();
                    }
                } catch (Exception e) {
                    timeThread = null;
                }
            }

        }
    }

    public void release() {
        // Stopping comes first while the activity is still set, because the loading dialog needs
        // it.
        if (isRecording()) {
            stopRecord();
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        activity = null;
    }

}
