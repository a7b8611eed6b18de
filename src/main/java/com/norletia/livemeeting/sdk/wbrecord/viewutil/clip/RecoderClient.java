package com.norletia.livemeeting.sdk.wbrecord.viewutil.clip;

import android.graphics.Bitmap;
import android.view.View;

public interface RecoderClient {
    public interface OnRecordListener {
        public void onRecordStarted();

        public void onRecordResumed();

        public void onRecordPaused();

        /**
         * videoStartTime is the wall-clock time in milliseconds when capture began.
         */
        public void onRecordStopped(String videoPath, long videoStartTime);

        public void onRecordError();

        /**
         * 返回从这个地方 可以获取当前第一个界面的bitmap.
         */
        public Bitmap onCreateVideoWatermark(Bitmap bitmap);
    }

    void setOnRecordListener(OnRecordListener onRecordListener);

    /**
     * Sets the UI to capture.
     *
     * @param recordedView UI
     */
    void setRecordedView(View recordedView);

    /**
     * Starts recording.
     * @param videoPath location path of video file to save
     */
    void startRecording(String videoPath);

    void stopRecording();

    void pauseRecording();

    void resumeRecording();

    boolean isRecordingStarted();
}
