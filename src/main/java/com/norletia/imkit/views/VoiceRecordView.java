/*
 * Implements a press-and-hold voice recorder that writes 16-bit mono 44.1 kHz WAV from the
 * microphone into a timestamped file under a voice folder on external storage. The touch listener
 * drives the flow: DOWN starts the recorder and a countdown, MOVE tracks whether the finger has
 * slid above the button, and UP or CANCEL stops. finishRecord measures the file and passes it,
 * with its length in seconds, to the listener. cancelRecord deletes the file and notifies the
 * listener. The countdown ends a take by itself after about a minute.
 */
package com.norletia.imkit.views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.agency.baseui.App;
import com.abc.agency.baseui.R;
import com.norletia.imkit.record.ABCRecordVoiceListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

import org.norletia.common.util.util.TimeUtils;

public class VoiceRecordView extends FrameLayout {
    private File mResultFile;
    private Recorder mRecorder;
    private TextView mTvCount;
    private TextView mTvRecordStatus;
    private ImageButton mIvRecordVoice;

    private ABCRecordVoiceListener mListener;

    private String resultFileName;
    /**
     * Wall-clock time of the last DOWN, used on UP to reject takes held under one second.
     */
    private long startTime;
    /**
     * Length in whole seconds passed to the listener, never below 1.
     */
    private int mDuration;

    /**
     * True while releasing should send the take; DOWN sets it and MOVE flips it as the finger
     * crosses the button's top edge.
     */
    private boolean isSend = false;
    /**
     * Set when the countdown finishes the take itself, so the following UP or CANCEL only resets
     * the UI; both then clear it.
     */
    private boolean isAutoSend = false;
    /**
     * External storage root plus a voice subfolder, created on demand by file().
     */
    private String AUDIO_SDCARD_DIR = Environment.getExternalStorageDirectory()
            .getPath() + "/voice";

    public VoiceRecordView(@NonNull Context context) {
        this(context, null);
    }

    public VoiceRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VoiceRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.voice_record_view, this);

        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvRecordStatus = (TextView) findViewById(R.id.tv_record_status);
        mIvRecordVoice = (ImageButton) findViewById(R.id.iv_record_voice);
        mIvRecordVoice.setOnTouchListener((view, onTouch) -> {
            // Both checks run on every touch event, so if either fails mid-gesture the later MOVE
            // and UP events return false unhandled.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort(R.string.audio_permission);
                return false;
            }
            if (!App.canRecordAudio()) {
                ToastUtils.showShort(R.string.record_no_hub);
                return false;
            }
            switch (onTouch.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The timer starts before the storage check, so it is cancelled again when
                    // DOWN returns false.
                    mCountDownTimer.start();

                    isSend = true;
                    startTime = System.currentTimeMillis();
                    LogUtils.i("pq", "down_time+" + startTime);
                    mIvRecordVoice.setImageResource(R.drawable.mic_on);
                    mTvRecordStatus.setText(R.string.move_up_cancel);

                    if (isSdCardExist()) {
                        initDialogAndStartRecord();
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.sdcard_not_exist_toast), Toast.LENGTH_SHORT).show();
                        mCountDownTimer.cancel();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!isAutoSend) {
                        // getY is relative to the button's top, so 0 or less means the finger is
                        // at or above that edge and the take will be discarded on release.
                        if ((onTouch.getY()) > 0) {
                            mTvRecordStatus.setText(R.string.move_up_cancel);
                            isSend = true;
                        } else {
                            mTvRecordStatus.setText(R.string.up_to_cancel_send);
                            isSend = false;
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:

                    mCountDownTimer.cancel();
                   
                    mIvRecordVoice.setImageResource(R.drawable.mic_off);

                    mTvRecordStatus.setText(R.string.press_to_speak);
                    LogUtils.i("pq", "up_time+" + System.currentTimeMillis());
                    if (!isAutoSend) {
                        // Only a take meant for sending is length-checked: a release 700 ms after
                        // DOWN is stopped and deleted. A discarded take goes to finishRecord,
                        // which cancels it.
                        if (isSend && System.currentTimeMillis() - startTime < 1000) {
                            ToastUtils.showShort(getContext().getString(R.string.record_too_short));
                            stopRecording();
                            if (mResultFile != null) {
                                mResultFile.delete();
                            }
                        } else {
                            finishRecord();
                        }

                    }
                    // Reset so the next press starts as a normal manual take.
                    isAutoSend = false;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    mCountDownTimer.cancel();
                    mIvRecordVoice.setImageResource(R.drawable.mic_off);
                    mTvRecordStatus.setText(R.string.press_to_speak);
                    if (!isAutoSend) {
                        // When the system takes the gesture away, the take is stopped and deleted,
                        // never sent.
                        stopRecording();
                        cancelRecord();
                    }
                    isAutoSend = false;
                    return true;
            }
            return false;
        });

    }


    public void finishRecord() {
        // Nothing to send if no file was created or it was already deleted, as on the too-short
        // path.
        if (mResultFile == null || !mResultFile.exists()) {
            return;
        }
        try {
            mRecorder.stopRecording();

            if (isSend == false) {
                cancelRecord();
            } else {
                // Duration is read back from the written file rather than from startTime, and the
                // player is released even if prepare throws.
                MediaPlayer mediaPlayer = new MediaPlayer();
                int discount;
                try {
                    mediaPlayer.setDataSource(mResultFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    discount = mediaPlayer.getDuration();
                } finally {
                    mediaPlayer.release();
                }
                LogUtils.i("pq", "discount=" + discount);
                // Milliseconds are truncated to seconds and raised to at least 1: 2900 ms gives 2,
                // and 400 ms gives 0, then 1.
                mDuration = discount / 1000;
                LogUtils.i("pq", "mDuration等于" + mDuration);
                if (mDuration < 1) {
                    mDuration = 1;
                }
                if(mListener!=null){
                    mListener.onFinishRecord(mResultFile, mDuration);
                }
            }
        } catch (IOException e) {
            BuglyLog.e(VoiceRecordView.class.getSimpleName(), e.getMessage());
        }
    }

    public void setABCRecordVoiceListener(ABCRecordVoiceListener listener){
        this.mListener = listener;
    }

    /**
     * Runs 61 s with a tick each second, showing the remaining whole seconds; UP, CANCEL or a
     * failed storage check cancels it.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvCount.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Ends the take as if released; isAutoSend makes the later UP skip its own finish,
            // while isSend still decides send or discard.
            mIvRecordVoice.cancelLongPress();
            mIvRecordVoice.setImageResource(R.drawable.mic_off);
            mTvRecordStatus.setText(R.string.press_to_speak);
            isAutoSend = true;
            finishRecord();
        }
    };

    private void initDialogAndStartRecord() {
        startRecord();
    }

    private boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * A new recorder and a new file are created for each take.
     */
    private void startRecord() {
        resetRecorder();
        mRecorder.startRecording();
    }

    private void resetRecorder() {
        mRecorder = OmRecorder.wav(
                new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {
                        audioChunk.maxAmplitude();
                    }
                }), file());
    }

    private PullableSource mic() {
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                        AudioFormat.CHANNEL_IN_MONO, 44100
                )
        );
    }

    @NonNull
    private File file() {
        // Names have one-second resolution, so two takes started within the same second map to the
        // same path.
        resultFileName = TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss")) + ".wav";
        File dir = new File(AUDIO_SDCARD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mResultFile = new File(dir.getPath(), resultFileName);
        return mResultFile;
    }

    /**
     * Deletes the current file, if any, and reports the cancel; it does not stop the recorder, so
     * callers stop it first.
     */
    public void cancelRecord() {
        if (mResultFile != null) {
            mResultFile.delete();
        }
        if(mListener!=null){
            mListener.onCancelRecord();
        }
    }

    /**
     * Does nothing before the first take. On an I/O failure it deletes the partial file and shows
     * a toast.
     */
    private void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stopRecording();
            } catch (IOException e) {
                BuglyLog.e(VoiceRecordView.class.getSimpleName(), e.getMessage());
                if (mResultFile != null) {
                    mResultFile.delete();
                }
                Toast.makeText(getContext(), getContext().getString(R.string.illegal_state_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Path of the most recent take's file even after it was deleted, or null before any take.
     */
    public String getRecordFile() {
        return mResultFile != null ? mResultFile.getAbsolutePath() : null;
    }


}
