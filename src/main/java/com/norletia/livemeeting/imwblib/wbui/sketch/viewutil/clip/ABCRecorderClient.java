package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.clip;

import android.graphics.Bitmap;
import android.view.View;

/**
 * video record client
 * 视频录制接口
 */
public interface ABCRecorderClient {

    /**
     * Callbacks from a recorder; onRecordStopped and onCreateVideoWatermark are called without a
     * null check, so a listener must be set before stopping.
     */
    interface OnRecordListener {

        /**
         * on record error: the recorder could not be prepared or started
         */
        //录制出错
        void onRecordError();

        /**
         * on record started
         */
        //录制已开始
        void onRecordStarted();

        /**
         * on record stopped:callback videofile path and startRecord time
         */
        //录制结束:回调录制的视频文件和开始录制时间
        void onRecordStopped(String videoPath, long startTime);

        /**
         * on record paused
         */
        void onRecordPaused();

        /**
         * on record resumed
         */
        void onRecordResumed();

        /**
         * on create water mark @bitmap
         */
        //创建水印
        Bitmap onCreateVideoWatermark(Bitmap bitmap);
    }

    /**
     * set recorded view
     */
    void setRecordedView(View recordedView);

    /**
     * start record
     */
    //开始录制
    void startRecording(String videoPath);

    /**
     * stop record
     */
    void stopRecording();

    /**
     * pause record
     */
    void pauseRecording();

    /**
     * resume record
     */
    void resumeRecording();

    /**
     * judge record is started or not
     */
    boolean isRecordingStarted();

    /**
     * set on record listener
     */
    //设置录制监听
    void setOnRecordListener(OnRecordListener onRecordListener);

}
