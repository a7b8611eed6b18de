/*
 * Records a live View and the microphone into an MP4 file through one FFmpegFrameRecorder.
 * startRecording sizes the frame from the view, builds the recorder and two worker threads, starts
 * the recorder, and then starts the threads. The image thread snapshots the view about frameRate
 * times a second, and the audio thread feeds microphone PCM into the same recorder. Both workers
 * share the paused flag and the lock monitor: they wait on lock while paused, and resumeRecording
 * wakes them. Time spent paused is subtracted from frame timestamps. stopRecording joins the audio
 * thread and then the image thread before it stops and releases the recorder.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil.clip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.norletia.livemeeting.sdk.wbrecord.R;

import java.nio.ShortBuffer;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

public class RecoderClientImpl implements RecoderClient {

    private static final String TAG = "RecoderClientImpl";
    /**
     * Recording UI
     */
    private View recordedView;
    /**
     * Location path to save record video
     */
    private String videoPath;
    /**
     * Wall-clock ms at recorder start. The image thread keeps resetting it until the microphone is
     * recording, so frame times count from audio start. It is also the value handed to
     * onRecordStopped.
     */
    private long startTime = 0;
    /**
     * States
     */
    private boolean recording = false;
    /**
     * Read by both worker threads and tested under lock before they wait.
     */
    private volatile boolean paused;
    /**
     * Set by the audio thread when AudioRecord fails to initialize, so the image thread records
     * frames without waiting for the microphone.
     */
    private volatile boolean audioUnavailable;

    /**
     * pauseDuration accumulates total ms spent paused across every pause/resume pair and is
     * cleared by stopRecording.
     */
    private long pauseTime;
    private long resumeTime;
    private long pauseDuration;

    // Audio and video settings
    private int sampleAudioRateInHz = 44100;
    /**
     * Defaults that startRecording replaces with the view size rounded down to a multiple of 16.
     */
    private int imageWidth = 320;
    private int imageHeight = 240;
    /**
     * Drives both the encoder frame rate and the image thread's sleep of 1000 / 20 = 50 ms.
     */
    private int frameRate = 20;
    private FFmpegFrameRecorder recorder;
    // Capture threads
    private Thread audioThread;
    private Thread imageThread;
    private volatile boolean runAudioThread = true;
    private volatile boolean runImageThread = true;
    private AudioRecord audioRecord;
    private AudioRecordRunnable audioRecordRunnable;
    private ImageCaptureRunnable imgCaptureRunnable;

    private ShortBuffer[] samples;
    private Frame[] images;
    private long[] timestamps;
    private int imagesIndex;
    private int samplesIndex;
    private Frame yuvImage;

    private final int RECORD_LENGTH = 0;
    private OnRecordListener mOnRecordListener;
    private boolean quickCache = false;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so this object must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * Monitor shared by both workers and resumeRecording for the pause wait/notify handshake.
     */
    private Object lock = new Object();

    @Override
    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    @Override
    public void setRecordedView(View view) {
        this.recordedView = view;
    }

    @Override
    public void startRecording(String videoPath) {
        Log.i(TAG, "startRecording()");
        this.videoPath = videoPath;
        // Precondition: setRecordedView was called with a laid-out view. Example: a width of 1000
        // gives 1000 / 16 * 16 = 992.
        imageWidth = this.recordedView.getWidth() / 16 * 16;
        imageHeight = this.recordedView.getHeight() / 16 * 16;
        initRecorder();
        try {
            recorder.start();
            startTime = System.currentTimeMillis();
            recording = true;
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordStarted();
            }
            // Threads start only after recorder.start() succeeds and recording is true. If start
            // fails, the recorder is released and the listener is told of the error.
            audioThread.start();
            imageThread.start();
        } catch (FFmpegFrameRecorder.Exception e) {
            Log.e(TAG, "recorder start failed", e);
            try {
                recorder.release();
            } catch (FFmpegFrameRecorder.Exception ignored) {
            }
            recorder = null;
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordError();
            }
        }
    }


    @Override
    public void stopRecording() {

        // Wakes workers blocked in lock.wait so they can see their run flag go false; otherwise
        // the joins below would wait forever.
        if (paused) {
            resumeRecording();
        }
        // The audio thread is stopped first, and it releases its AudioRecord on exit.
        runAudioThread = false;
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns; the recorder is left started and no
            // listener callback is made.
            Thread.currentThread().interrupt();
            return;
        }
        audioRecordRunnable = null;
        audioThread = null;

        runImageThread = false;
        try {
            imageThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }

        imgCaptureRunnable = null;
        imageThread = null;
        // Cleared only after the image thread has ended, because that thread's cleanup and
        // watermark step still use the view.
        recordedView = null;

        // False when recorder.start failed, because startRecording then nulled the recorder and
        // never set recording.
        if (recorder != null && recording) {
            recording = false;

            try {
                recorder.stop();
                recorder.release();
            } catch (FFmpegFrameRecorder.Exception e) {
                e.printStackTrace();
            }
            recorder = null;

            paused = false;
            pauseTime = 0;
            resumeTime = 0;
            pauseDuration = 0;
            if (mOnRecordListener != null) {
                // startTime here is the last value the image thread set, i.e. roughly when the
                // microphone began recording.
                mOnRecordListener.onRecordStopped(videoPath, startTime);
            }
        }
    }

    @Override
    public void pauseRecording() {
        // Workers block only at the top of their next loop pass, so one more frame or audio buffer
        // may still be written.
        paused = true;
        pauseTime = System.currentTimeMillis();
        Log.i(TAG, "pauseRecording(), paused at {} pauseTime " + pauseTime);
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordPaused();
        }
    }

    /**
     * 恢复录制
     */
    @Override
    public void resumeRecording() {
        Log.i(TAG, "resumeRecording()");
        paused = false;

        resumeTime = System.currentTimeMillis();
        Log.i(TAG, "resumeRecording(), resumed at {} resumeTime " + resumeTime);
        // Example: paused at 10,000 ms and resumed at 12,500 ms adds 2,500, shifting later frame
        // timestamps back 2.5 s.
        pauseDuration += resumeTime - pauseTime;
        Log.i(TAG, "resumeRecording(), pause duration: {} pauseDuration " + pauseDuration);
        // Only one thread at a time can hold lock. A worker that saw paused true is already
        // waiting before this notify runs, so the wakeup cannot be missed.
        synchronized (lock) {
            lock.notifyAll();
        }
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordResumed();
        }
    }

    @Override
    public boolean isRecordingStarted() {
        // recording stays true from a successful start until stopRecording.
        return recording || paused;
    }

    private AndroidFrameConverter frameConverter = new AndroidFrameConverter();

    private void initRecorder() {
        Log.i(TAG, "initRecorder(), videoPath=" + videoPath + ", imageWidth={" + imageWidth + "}, imageHeight={" + imageHeight + "}");
        // The final argument is the audio channel count, matching the mono AudioRecord used by the
        // audio thread.
        recorder = new FFmpegFrameRecorder(videoPath, imageWidth, imageHeight, 1);
        recorder.setFormat("mp4");
        // H.264 codec id
        recorder.setVideoCodec(28);
        recorder.setSampleRate(sampleAudioRateInHz);
        recorder.setFrameRate(frameRate);
        Log.i(TAG, "recorder initialize success");
        // Threads are only created here. startRecording starts them after recorder.start succeeds,
        // and the run flags are reset so a new session after stopRecording can loop again.
        audioRecordRunnable = new AudioRecordRunnable();
        audioThread = new Thread(audioRecordRunnable);
        runAudioThread = true;
        audioUnavailable = false;
        imgCaptureRunnable = new ImageCaptureRunnable();
        imageThread = new Thread(imgCaptureRunnable);
        runImageThread = true;
    }

    private class ImageCaptureRunnable implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "ImageCaptureThread Started");

            try {
                while (runImageThread) {
                    synchronized (lock) {
                        // The test and the wait sit in one synchronized block, pairing with the
                        // notifyAll in resumeRecording.
                        if (paused) {
                            /** 视频编码线程暂停*/
                            Log.i(TAG, "ImageCaptureThread Paused");
                            lock.wait();
                        }
                    }
                    // Until the audio thread's AudioRecord reports RECORDING, no frame is written
                    // and startTime keeps moving forward. The exception is when audio is known to
                    // be unavailable.
                    if (!audioUnavailable && (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)) {
                        startTime = System.currentTimeMillis();
                    } else {
                        if (recording) {
                            Bitmap bitmap = getMagicDrawingCache(recordedView);
                            if (bitmap != null) {
                                // Microsecond timestamp. Example: 5,000 ms since start with 1,000
                                // ms paused gives 4,000,000. It is applied only when larger, so
                                // timestamps never move backwards.
                                long t = 1000 * (System.currentTimeMillis() - startTime - pauseDuration);
                                if (t > recorder.getTimestamp()) {
                                    recorder.setTimestamp(t);
                                }
                                recorder.record(frameConverter.convert(bitmap));
                            }
                        }
                    }
                    // Sleep is added on top of capture and encode time, so the real frame rate is
                    // at most frameRate.
                    Thread.sleep(1000 / frameRate);
                }
                // Reached once stopRecording clears runImageThread. The tail appended below spans
                // 10 × 300 ms = 3 s of timestamps.
                Log.i(TAG, "Delay 3 seconds");
                if (mOnRecordListener != null) {
                    // The listener gets the final snapshot and returns the frame to append; null
                    // skips the tail.
                    Bitmap bitmap = getMagicDrawingCache(recordedView);
                    Bitmap watermarkBitmap = mOnRecordListener.onCreateVideoWatermark(bitmap);
                    if (watermarkBitmap != null) {
                        Log.i(TAG, "watermark is created");
                        // Append the watermark frame 10 times, 300 ms apart
                        for (int i = 1; i <= 10; i++) {
                            // Example: i = 1 stamps 300 ms past the current elapsed time, and i =
                            // 10 stamps 3,000 ms past it.
                            long t = 1000 * (System.currentTimeMillis() - startTime - pauseDuration + i * 300);
                            if (t > recorder.getTimestamp()) {
                                recorder.setTimestamp(t);
                            }
                            recorder.record(frameConverter.convert(watermarkBitmap));
                        }
                        watermarkBitmap.recycle();
                    }
                }
            } catch (InterruptedException e) {
                // Also reached if stopRecording's interrupt handling or the pause wait is
                // interrupted; the flag is restored so callers can see it.
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } catch (FFmpegFrameRecorder.Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Recycles the snapshot bitmap cached on the view tag and marks it clean, so the next
            // session's getMagicDrawingCache allocates a fresh one.
            if (recordedView != null) {
                Log.i(TAG, "cache bitmap is recycled");
                Bitmap cacheBitmap = (Bitmap) recordedView.getTag(R.id.cache_bitmap_key);
                if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                    cacheBitmap.recycle();
                }
                recordedView.setTag(R.id.cache_bitmap_key, null);
                recordedView.setTag(R.id.cache_bitmap_dirty_key, false);
            }
            Log.i(TAG, "ImageCaptureThread Finished");
        }
    }

    /**
     * Audio raw data getting thread
     */
    private class AudioRecordRunnable implements Runnable {
        @Override
        public void run() {
            // Gives microphone reads priority so the AudioRecord buffer is drained in time.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // Audio
            int bufferSize;
            ShortBuffer audioData;

            bufferSize = AudioRecord.getMinBufferSize(sampleAudioRateInHz,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleAudioRateInHz,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // On failure the audio thread exits at once after flagging audioUnavailable, and the
            // file is recorded with video only.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord not initialized, recording video only");
                audioRecord.release();
                audioRecord = null;
                audioUnavailable = true;
                return;
            }

            audioData = ShortBuffer.allocate(bufferSize);
            audioRecord.startRecording();

            try {
                /* ffmpeg_audio encoding loop */
                while (runAudioThread) {
                    synchronized (lock) {
                        if (paused) {
                            /** 音频录制线程暂停*/
                            Log.i(TAG, "AudioThread Paused");
                            lock.wait();
                        }
                    }

                    // Blocks until samples arrive. The call returns the number of shorts read or a
                    // negative error code, and only positive counts are encoded.
                    int bufferReadResult = audioRecord.read(audioData.array(), 0, audioData.capacity());
                    if (bufferReadResult > 0) {
                        // Limits the buffer to the samples just read, so recordSamples encodes
                        // only those.
                        audioData.limit(bufferReadResult);
                        /** 录制的时候才写音频*/
                        if (recording) {
                            /** ffmpeg_audio 支持录制音频*/
                            recorder.recordSamples(audioData);
                        }
                    }
                }
            } catch (FFmpegFrameRecorder.Exception e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Log.i(TAG, "AudioThread Finished, unBind audioRecord");

            /* ffmpeg_audio encoding finish, release audioRecord */
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                Log.i(TAG, "audioRecord released");
            }
        }
    }


    /**
     * Returns a snapshot of the view, reusing a bitmap kept in the view's tag. The bitmap is
     * reallocated when missing or when the view size changed, and it is redrawn when marked dirty
     * or when quickCache is false, which is its fixed value here. It is called from the image
     * thread, so the view is drawn off the UI thread, and a drawing error only logs and returns
     * the erased bitmap.
     */
    private Bitmap getMagicDrawingCache(View view) {
        Bitmap bitmap = (Bitmap) view.getTag(R.id.cache_bitmap_key);
        Boolean needRefresh = (Boolean) view.getTag(R.id.cache_bitmap_dirty_key);
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (bitmap == null || bitmap.getWidth() != viewWidth || bitmap.getHeight() != viewHeight) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Log.i(TAG, "create refresh bitmap" + viewWidth + " viewWidth " + viewWidth + " viewHeight " + viewHeight);
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            view.setTag(R.id.cache_bitmap_key, bitmap);
            needRefresh = true;
        }
        if (needRefresh || !quickCache) {
            // 清空画布
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            // Shifts by the negative scroll offset so the visible scrolled content lands at the
            // bitmap origin.
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            try {
                /** 绘制当前View的内容*/
                view.draw(canvas);
            } catch (Throwable t) {
                Log.w(TAG, "Error when draw canvas.");
            }
            // Marks the cache clean so a quickCache mode could skip redraws until something sets
            // the dirty tag again.
            view.setTag(R.id.cache_bitmap_dirty_key, false);
        }
        return bitmap;
    }
}
