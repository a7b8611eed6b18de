/*
 * Records an Android View into an MP4 by drawing the view's drawing cache onto a MediaRecorder
 * input Surface on a Handler timer, with one clip file per recording stretch. startRecording sizes
 * the video from the view and the device's high-quality camcorder profile, then recordNow opens a
 * clip. pauseRecording closes the current clip, and resumeRecording opens the next one with the
 * same size and frame rate. stopRecording closes the last clip and records a short extra clip of a
 * watermark image built by the listener; after that, doneRecording copies or merges all clips into
 * the output path and reports through the listener. Clip files are numbered by the count of
 * finished clips, so the clip list and the file names must stay in step.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil.clip;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.norletia.livemeeting.sdk.wbrecord.sketch.merge.VideoFileImpl;
import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;
import com.norletia.sdk.abcpenutils.ABCFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class RecorderImplForL implements RecoderClient {

    /**
     * Receives start, pause, resume, stop and error events and builds the watermark; doneRecording
     * and the watermark step call it without a null check, so it must be set before stopping.
     */
    private RecoderClient.OnRecordListener mOnRecordListener;
    private View mView;
    private static final String TAG = RecoderClient.class.getSimpleName();

    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Factor from view pixels to video pixels, at most 1; below 1, each frame is shrunk with
     * createScaledBitmap before drawing.
     */
    private float mScale = 1;
    private String mOutputVideoPath;
    /**
     * Frames drawn into the current watermark clip; the draw loop ends once this reaches
     * mFrameRate / 2, and stopCurrentRecording resets it to zero.
     */
    private int mWaterMarkFrameCount;
    /**
     * Target frames per second; it is only ever lowered and is kept across sessions. It also sets
     * the timer delay of 1000 / mFrameRate ms.
     */
    private int mFrameRate = 5;
    /**
     * Paths of finished clips in order; its size is also the index used to name the next clip
     * file.
     */
    private List<String> mVideoClips = new ArrayList<String>();
    private String mFileName;
    private boolean mIsRecording = false;
    /**
     * Bound to the Looper of the thread that constructs the recorder, so frame drawing runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private Surface mSurface;
    private boolean mHasWaterMark = false;
    /**
     * Set each time a clip starts, so onRecordStopped receives the start of the latest clip
     * opened.
     */
    private long mStartTime;
    /**
     * True between pauseRecording and resumeRecording, so isRecordingStarted still reports a
     * session while no clip is open.
     */
    private boolean paused;
    private Bitmap mWaterMark;
    private Context mContext;

    private MediaRecorder mMediaRecorder;

    public RecorderImplForL(Context context) {
        mContext = context;
    }

    @Override
    public void setOnRecordListener(RecoderClient.OnRecordListener onRecordListener){
        mOnRecordListener = onRecordListener;
    }

    @Override
    public void setRecordedView(View view){
        mView = view;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void startRecording(String outputPath){
        if(outputPath != null){
            final RecordingInfo recordingInfo = getRecordingInfo();
            final int viewWidth = mView.getWidth();
            final int viewHeight = mView.getHeight();
            // mScale is reset on every new start, so each session shrinks from full size.
            mScale = 1;
            // Checks the view against the profile in both orientations. Example: view 1000x800
            // against 1280x720 fails on 800 > 720; the loop passes 0.9 and 0.8, where 900 and 800
            // still exceed 720, and stops near 0.7, giving 700x560.
            if(viewWidth > recordingInfo.width || viewHeight > recordingInfo.height
                    || viewHeight > recordingInfo.width || viewWidth > recordingInfo.height) {
                do {
                    mScale -= 0.1f;
                } while (viewWidth * mScale > recordingInfo.width || viewHeight * mScale > recordingInfo.height
                        || viewWidth * mScale > recordingInfo.height || viewHeight * mScale > recordingInfo.width);
            }
            mVideoWidth = (int) (viewWidth * mScale);
            mVideoHeight = (int) (viewHeight * mScale);
            // A truncated odd size such as 559 is raised to 560, so both dimensions are even for
            // the H.264 encoder.
            if (mVideoWidth % 2 == 1) {
                mVideoWidth += 1;
            }
            if (mVideoHeight % 2 == 1) {
                mVideoHeight += 1;
            }
            // A profile rate lower than the current rate lowers mFrameRate, and that lower value
            // persists for later sessions.
            if (mFrameRate > recordingInfo.frameRate) {
                do {
                    mFrameRate--;
                } while (mFrameRate > recordingInfo.frameRate);
            }

            String params = "Record parameters: mScale = " + mScale + ", mVideoWidth = "
                    + mVideoWidth + ", mVideoHeight = " + mVideoHeight + ", mFrameRate = " + mFrameRate;
            // Set only when a path is given; resumeRecording passes null and reuses this path,
            // size and rate.
            mOutputVideoPath = outputPath;
        }

        // Runs even for a null path, which is how resume opens the next clip; a failed start has
        // already reported onRecordError.
        final boolean record = recordNow(false);

        if(outputPath != null && record){
            if(mOnRecordListener != null)
                mOnRecordListener.onRecordStarted();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean recordNow(final boolean isForWaterMark){
        // The watermark is built once per stop. The captured frame is scaled the same way as
        // recorded frames before the listener turns it into the watermark.
        if(isForWaterMark && (mWaterMark == null || mWaterMark.isRecycled())){
            mView.setDrawingCacheEnabled(true);
            Bitmap bitmap;
            if (mScale < 1)
                bitmap = Bitmap.createScaledBitmap(mView.getDrawingCache(), mVideoWidth, mVideoHeight, false);
            else
                bitmap = mView.getDrawingCache().copy(mView.getDrawingCache().getConfig(), true);
            mWaterMark = mOnRecordListener.onCreateVideoWatermark(bitmap);
            mView.setDrawingCacheEnabled(false);
            // Without a watermark there is no extra clip, so the recorded clips are finalized at
            // once and true is returned.
            if(mWaterMark == null) {
                mHasWaterMark = false;
                doneRecording();
                return true;
            }
        }

        mMediaRecorder = new MediaRecorder();

        // The watermark clip gets no audio source or encoder, so it holds video only.
        if(!isForWaterMark) mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if(!isForWaterMark) mMediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setVideoFrameRate(mFrameRate);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);
        // 8,000,000 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(8000 * 1000);

        // Clips are named 0.mp4, 1.mp4 and so on by the number already finished, so a clip whose
        // stop failed has its index reused by the next clip; a leftover file with that name is
        // deleted first.
        mFileName = ABCFileUtils.getSaveDirectory(mContext, "recorderVideo",false) + File.separator + mVideoClips.size() + ".mp4";
        ABCBaseFileUtils.delete(mFileName);
        String message = "Write to " + mFileName;

        mMediaRecorder.setOutputFile(mFileName);

        try {
            mMediaRecorder.prepare();
            // The input surface exists only after prepare(), and frames are drawn into it
            // directly.
            mSurface = mMediaRecorder.getSurface();
            mMediaRecorder.start();
            mStartTime = System.currentTimeMillis();
            mIsRecording = true;

            // Each tick draws one frame and reposts itself after 1000 / mFrameRate ms, which is
            // 200 ms at 5 fps. For view clips the watermark count stays 0, so with a rate of 2 or
            // more the loop runs until stopCurrentRecording removes it.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mView != null && !isForWaterMark) {
                        mView.setDrawingCacheEnabled(true);
                        Canvas canvas = mSurface.lockCanvas(null);
                        canvas.drawBitmap(mScale < 1 ? Bitmap.createScaledBitmap(mView.getDrawingCache(), mVideoWidth, mVideoHeight, false) :
                                mView.getDrawingCache(), 0, 0, null);
                        mSurface.unlockCanvasAndPost(canvas);
                        mView.setDrawingCacheEnabled(false);
                    }

                    if (isForWaterMark) {
                        // At 5 fps the watermark clip draws two frames: the count reaches 2 = 5 /
                        // 2 on the second tick, which ends the clip.
                        mWaterMarkFrameCount++;
                        if (mWaterMark != null) {
                            Canvas canvas = mSurface.lockCanvas(null);
                            canvas.drawBitmap(mWaterMark, 0, 0, null);
                            mSurface.unlockCanvasAndPost(canvas);
                        }
                    }

                    if (mWaterMarkFrameCount < mFrameRate / 2) {
                        mHandler.postDelayed(mRunnable, 1000 / mFrameRate);
                    } else {
                        // Recycling forces the next stop to build a fresh watermark.
                        if(mWaterMark != null && !mWaterMark.isRecycled())
                            mWaterMark.recycle();
                        stopCurrentRecording();
                        doneRecording();
                    }
                }
            };

            mHandler.post(mRunnable);
            return true;
        }
        catch (Throwable t) {
            // When prepare or start fails, the recorder is released; for the watermark clip, the
            // clips already recorded are still finalized.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            if(isForWaterMark) {
                doneRecording();
                return false;
            }
            if(mOnRecordListener != null)
                mOnRecordListener.onRecordError();
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopCurrentRecording(){
        // Makes a second call, such as stop after pause, do nothing.
        if (mIsRecording) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            try {
                // A clip joins the list only if stop() succeeds; otherwise it is dropped, but the
                // recorder is still released.
                mMediaRecorder.stop();
                mVideoClips.add(mFileName);
            } catch (Throwable t) {
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();

            mIsRecording = false;
            mWaterMarkFrameCount = 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void stopRecording() {
        paused = false;
        stopCurrentRecording();
        // The watermark clip's runnable calls doneRecording when it finishes, so completion is
        // reported later on the handler thread.
        recordNow(true);
    }

    /**
     * A single clip is copied to the output path and several are joined in order; the numbered
     * clip files are then deleted by index.
     */
    private void doneRecording() {
        // With an empty clip list, copied stays true and nothing is written, yet onRecordStopped
        // is still reported.
        boolean copied = true;
        try {
            // A single clip is copied to the output path. Several clips, the parts between pauses
            // and the watermark clip, are joined in order.
            if (mVideoClips != null && mVideoClips.size() == 1) {
                FileUtils.copyFile(new File(mVideoClips.get(0)), new File(mOutputVideoPath));
            } else if (mVideoClips != null && mVideoClips.size() > 1) {
                copied = VideoFileImpl.mergeVideo(mVideoClips, mOutputVideoPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        if(mVideoClips != null){
            for (int i = 0; i < mVideoClips.size(); i++) {
                ABCBaseFileUtils.delete(ABCFileUtils.getSaveDirectory(mContext, "recorderVideo",false) + File.separator + i + ".mp4");
            }
            mVideoClips.clear();
        }
        if (copied)
            mOnRecordListener.onRecordStopped(mOutputVideoPath,mStartTime);
        else
            mOnRecordListener.onRecordError();
    }

    @Override
    public void pauseRecording() {
        paused = true;
        // The closed clip stays in mVideoClips and becomes one part of the final merge.
        stopCurrentRecording();
        if(mOnRecordListener != null)
            mOnRecordListener.onRecordPaused();
    }

    @Override
    public void resumeRecording() {
        paused = false;
        // A null path skips resizing and the onRecordStarted callback but still opens a new clip.
        startRecording(null);
        if(mOnRecordListener != null)
            mOnRecordListener.onRecordResumed();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private RecordingInfo getRecordingInfo() {
        // The profile's landscape dimensions are swapped in portrait, so the limits match the
        // screen orientation.
        final boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        // Without a QUALITY_HIGH profile, the limits fall back to 640x480 at 30 fps.
        final int cameraWidth = camcorderProfile != null ? camcorderProfile.videoFrameWidth : 640;
        final int cameraHeight = camcorderProfile != null ? camcorderProfile.videoFrameHeight : 480;
        final int cameraFrameRate = camcorderProfile != null ? camcorderProfile.videoFrameRate : 30;
        Log.e(TAG, "CamcorderProfile: cameraWidth = " + cameraWidth + ", cameraHeight = " + cameraHeight
                + ", cameraFrameRate = " + cameraFrameRate + ", isLandscape = " + isLandscape);
        if (isLandscape)
            return new RecordingInfo(cameraWidth, cameraHeight, cameraFrameRate);
        else
            return new RecordingInfo(cameraHeight, cameraWidth, cameraFrameRate);
    }

    @Override
    public boolean isRecordingStarted(){
        return mIsRecording || paused;
    }

    /**
     * Recording limits taken from the camcorder profile, already oriented to the screen.
     */
    static final class RecordingInfo {
        final int width;
        final int height;
        final int frameRate;

        RecordingInfo(int width, int height, int frameRate) {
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
