/*
 * Satisfies the recorder client interface with bodies that take no action: the view, path and
 * listener passed in are not stored, no listener callback is made, and isRecordingStarted always
 * reports false.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.clip;

import android.view.View;

/**
 * 暂时没提供实现类
 */

public class ABCRecorderClientImpl implements ABCRecorderClient {

    @Override
    public void setRecordedView(View recordedView) {

    }

    @Override
    public void startRecording(String videoPath) {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public void pauseRecording() {

    }

    @Override
    public void resumeRecording() {

    }

    @Override
    public boolean isRecordingStarted() {
        return false;
    }

    @Override
    public void setOnRecordListener(ABCRecorderClient.OnRecordListener onRecordListener) {

    }


}
