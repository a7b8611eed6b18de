/*
 * Records a View as MP4 video by repeatedly drawing its drawing cache onto a MediaRecorder input
 * surface, paced by a Handler. Each start or resume opens a new clip in the cache directory, and
 * pause or stop closes it and adds it to an ordered clip list. Stopping then records a short extra
 * clip of a listener-supplied watermark frame. After that the clips are copied or joined into the
 * output path and deleted, and the listener gets onRecordStopped or onRecordError. setRecordedView
 * must come before startRecording, and a listener must be set before stopRecording.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.clip;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.norletia.livemeeting.imwblib.wbui.sketch.merge.ABCVideoFileImpl;
import com.norletia.util.ABCFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ABCRecorderImplForL implements ABCRecorderClient {

    private static final String TAG = ABCRecorderClient.class.getSimpleName();

    private Context mContext;
    private View mView;
    private MediaRecorder mMediaRecorder;

    /**
     * Created on the constructing thread, so that thread needs a Looper; frame drawing and the
     * watermark clip's finish run on it.
     */
    private Handler mHandler = new Handler();
    //执行定时view截屏并输出到surcace或者MediaRecorder执行录制
    private Runnable mRunnable;
    /**
     * Input surface of the current clip's recorder; each frame locks it, draws one bitmap and
     * posts it.
     */
    private Surface mSurface;
    private ABCRecorderClient.OnRecordListener mOnRecordListener;
    //录制开始时间
    private long mStartTime;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Final destination of the joined video; kept across pause and resume, since resume passes a
     * null path.
     */
    private String mOutputVideoPath;
    /**
     * Cache file of the clip being recorded, named by its index in the clip list.
     */
    private String mFileName;
    //缩放率
    private float mScale = 1;
    //帧率
    private int mFrameRate = 10;
    //录制视频集合
    private List<String> mVideoClips = new ArrayList<>();
    //判断是否在录制
    private boolean mIsRecording = false;
    //添加水印的帧序号
    private int mWaterMarkFrameCount;
    /**
     * True only between pauseRecording and a resume or stop, so isRecordingStarted stays true
     * while no clip is open.
     */
    private boolean paused;
    /**
     * Watermark frame from the listener; it is recycled once its clip ends, so each stop asks the
     * listener again.
     */
    private Bitmap mWaterMark;
    //设置水印标识
    private boolean mHasWaterMark = false;

    public ABCRecorderImplForL(Context context) {
        mContext = context;
    }

    @Override
    public void setOnRecordListener(ABCRecorderClient.OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    @Override
    public void setRecordedView(View recordedView) {
        mView = recordedView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startRecording(String videoPath) {
        // A null path means resume: the size, frame rate and output path computed at the first
        // start are reused.
        if (videoPath != null) {
            // Get recording params
            final RecordingInfo recordingInfo = getRecordingInfo();
            mScale = 1;
            final int viewWidth = mView.getWidth();
            final int viewHeight = mView.getHeight();
            // Each view side is checked against both profile sides, so the view must fit inside
            // the shorter one, and scale drops by 0.1 until it does. Example: with a 1280 by 720
            // profile and a 1000 by 800 view, 0.9 gives 900 and 0.8 gives 800, both over 720, so
            // scale ends near 0.7 and the video is about 700 by 560.
            if (viewWidth > recordingInfo.width || viewHeight > recordingInfo.height ||
                    viewHeight > recordingInfo.width || viewWidth > recordingInfo.height) {
                do {
                    mScale -= 0.1f;
                } while (viewWidth * mScale > recordingInfo.width ||
                        viewHeight * mScale > recordingInfo.height ||
                        viewWidth * mScale > recordingInfo.height ||
                        viewHeight * mScale > recordingInfo.width);
            }
            //计算视频帧
            mVideoWidth = (int) (viewWidth * mScale);
            mVideoHeight = (int) (viewHeight * mScale);

            // The video width and height MUST be even number.
            if (mVideoWidth % 2 == 1) {
                ++mVideoWidth;
            }
            if (mVideoHeight % 2 == 1) {
                ++mVideoHeight;
            }

            // The rate starts at 10 and is only ever lowered to the profile's rate; the field
            // keeps the lowered value for later clips.
            if (mFrameRate > recordingInfo.frameRate) {
                do {
                    --mFrameRate;
                } while (mFrameRate > recordingInfo.frameRate);
            }

            mOutputVideoPath = videoPath;
        }

        final boolean startSuccess = recordNow(false);
        // onRecordStarted fires only on a fresh start; a resume is reported by resumeRecording
        // instead.
        if (videoPath != null && startSuccess) {
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordStarted();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean recordNow(final boolean isForWaterMark) {
        // Watermark clip: build the watermark frame once from the current view. It is scaled to
        // the video size when the view was scaled down, else it is a mutable copy the listener can
        // draw on.
        if (isForWaterMark && (mWaterMark == null || mWaterMark.isRecycled())) {
            mView.setDrawingCacheEnabled(true);
            final Bitmap waterMarkSource;
            if (mScale < 1) {
                waterMarkSource = Bitmap.createScaledBitmap(mView.getDrawingCache(), mVideoWidth, mVideoHeight, false);
            } else {
                final Bitmap drawingCache = mView.getDrawingCache();
                // Convert config type to make the bitmap could be manually modified
                waterMarkSource = drawingCache.copy(drawingCache.getConfig(), true);
            }
            // The listener is called here without a null check, so one must be set before
            // stopping.
            mWaterMark = mOnRecordListener.onCreateVideoWatermark(waterMarkSource);
            mView.setDrawingCacheEnabled(false);

            // No watermark: skip the extra clip and finish straight away with the clips already
            // kept.
            if (mWaterMark == null) {
                //不使用水印
                mHasWaterMark = false;
                doneRecording();
                return true;
            }
        }
        mMediaRecorder = new MediaRecorder();

        // Set the audio and video source and output format
        if (!isForWaterMark) {
            // Audio comes from the microphone only for view clips; the watermark clip is silent.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // Set the audio encoder
        if (!isForWaterMark) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }

        // Set video frame rate, encoder and size
        mMediaRecorder.setVideoFrameRate(mFrameRate);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);
        // 8,000,000 bits per second for every clip.
        mMediaRecorder.setVideoEncodingBitRate(8000000);

        // Set output video file
        mFileName = mContext.getCacheDir() + "/" + mVideoClips.size() + ".mp4";
        // Clears any file left at this index by an earlier recording.
        ABCFileUtils.delete(mFileName);
        mMediaRecorder.setOutputFile(mFileName);

        try {
            mMediaRecorder.prepare();

            // Get the surface of the media recorder
            mSurface = mMediaRecorder.getSurface();
            mMediaRecorder.start();
            // Reset on every clip start, including resume and the watermark clip, so
            // onRecordStopped gets the start time of the latest clip opened.
            mStartTime = System.currentTimeMillis();
            mIsRecording = true;

            //循环添加view截屏到surface
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // View clips redraw the live view on each tick; the watermark clip only draws
                    // the fixed watermark frame.
                    if (mView != null && !isForWaterMark) {
                        //开启buffer
                        mView.setDrawingCacheEnabled(true);
                        Canvas canvas = mSurface.lockCanvas(null);
                        canvas.drawBitmap(mScale < 1 ? Bitmap.createScaledBitmap(mView.getDrawingCache(),
                                mVideoWidth, mVideoHeight, false) : mView.getDrawingCache(), 0, 0, null);
                        mSurface.unlockCanvasAndPost(canvas);
                        mView.setDrawingCacheEnabled(false);
                    }

                    if (isForWaterMark) {
                        //添加水印并录制,以播放速度播放
                        ++mWaterMarkFrameCount;
                        if (mWaterMark != null) {
                            Canvas canvas = mSurface.lockCanvas(null);
                            canvas.drawBitmap(mWaterMark, 0, 0, null);
                            mSurface.unlockCanvasAndPost(canvas);
                        }
                    }
                    // For view clips the counter stays 0, so at a rate of 10 the ticks repeat
                    // every 100 ms until stopCurrentRecording removes them. For the watermark clip
                    // it counts frames: at 10 fps it posts every 100 ms and ends after 5 frames,
                    // about half a second.
                    if (mWaterMarkFrameCount < mFrameRate / 2) {
                        mHandler.postDelayed(mRunnable, 1000 / mFrameRate);
                    } else {
                        if (mWaterMark != null && !mWaterMark.isRecycled()) {
                            mWaterMark.recycle();
                        }
                        // Closing the watermark clip adds it last in the list, after the view
                        // clips.
                        stopCurrentRecording();
                        // Obtain the recording completed status
                        doneRecording();
                    }
                }
            };
            mHandler.post(mRunnable);
            return true;
        } catch (Throwable t) {
            // A failure in prepare or start frees this recorder.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            // A failed watermark clip still finishes the recording with the clips already kept,
            // without calling onRecordError here.
            if (isForWaterMark) {
                doneRecording();
                return false;
            }
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordError();
            }
            return false;
        }
    }

    //停止录制
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopCurrentRecording() {
        // Does nothing when no clip is open, as after a pause, so a stop after a pause goes
        // straight to the watermark clip.
        if (mIsRecording) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            try {
                mMediaRecorder.stop();
                // Only clips whose stop succeeds are kept for joining.
                mVideoClips.add(mFileName);
            } catch (Throwable t) {
                // a clip that fails to stop is not kept
            }

            mMediaRecorder.reset();
            mMediaRecorder.release();
            mIsRecording = false;
            // Resets the watermark frame count so the next clip counts from zero.
            mWaterMarkFrameCount = 0;
        }
    }

    //停止录制
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void stopRecording() {
        paused = false;

        stopCurrentRecording();
        // When a watermark is used, the result arrives later through doneRecording, after the
        // watermark frames.
        recordNow(true);
    }

    //录制完成
    private void doneRecording() {
        // With no kept clips neither branch runs, copyFailed stays false, and onRecordStopped is
        // still called with the output path.
        boolean copyFailed = false;
        try {
            // A single clip is copied to the output path. Several clips, the parts between pauses
            // and the watermark clip, are joined in order.
            if (mVideoClips != null && mVideoClips.size() == 1) {
                ABCFileUtils.copyFile(new File(mVideoClips.get(0)), new File(mOutputVideoPath));
            } else if (mVideoClips != null && mVideoClips.size() > 1) {
                copyFailed = !ABCVideoFileImpl.mergeVideo(mVideoClips, mOutputVideoPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            copyFailed = true;
        }

        if (mVideoClips != null) {
            // Deletes by index, matching the names recordNow gives clips: 0, 1, 2 and so on.
            for (int i = 0; i < mVideoClips.size(); ++i) {
                ABCFileUtils.delete(mContext.getCacheDir() + "/" + i + ".mp4");
            }
            // Emptying the list makes the next recording number its clips from 0 again.
            mVideoClips.clear();
        }
        if (copyFailed) {
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordError();
            }
            return;
        }
        mOnRecordListener.onRecordStopped(mOutputVideoPath, mStartTime);
    }

    @Override
    public void pauseRecording() {
        paused = true;
        // The open clip is closed and kept; the next clip starts on resume.
        stopCurrentRecording();

        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordPaused();
        }
    }

    @Override
    public void resumeRecording() {
        paused = false;
        // Opens a new clip with the previous settings; its file index is the current clip count,
        // so it is joined after the paused parts.
        startRecording(null);

        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordResumed();
        }
    }

    //录制信息
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private RecordingInfo getRecordingInfo() {
        // In portrait the profile's width and height are swapped to match the screen orientation.
        final boolean isLandscape = mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        final CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        // Without a high-quality profile, 640 by 480 at 30 fps is used.
        final int cameraWidth = camcorderProfile != null ? camcorderProfile.videoFrameWidth : 640;
        final int cameraHeight = camcorderProfile != null ? camcorderProfile.videoFrameHeight : 480;
        final int cameraFrameRate = camcorderProfile != null ? camcorderProfile.videoFrameRate : 30;

        return isLandscape ? new RecordingInfo(cameraWidth, cameraHeight, cameraFrameRate)
                : new RecordingInfo(cameraHeight, cameraWidth, cameraFrameRate);
    }

    @Override
    public boolean isRecordingStarted() {
        // True while a clip is open, or while paused between clips.
        return mIsRecording || paused;
    }

    /**
     * Immutable size and frame-rate limits used to scale the video and cap its frame rate.
     */
    static final class RecordingInfo {
        final int width;
        final int height;
        final int frameRate;

        RecordingInfo(final int width, final int height, final int frameRate) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
        }

        @Override
        public String toString() {
            return "RecordingInfo{" +
                    "width=" + width +
                    ", height=" + height +
                    ", frameRate=" + frameRate +
                    '}';
        }
    }
}
