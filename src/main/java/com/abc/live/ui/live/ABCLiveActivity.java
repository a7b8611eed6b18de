/*
 * Sets up the presenter's camera push stream. onCreateCloudVideo reuses a restored
 * ABCLiveCloudVideo or creates one with argument 2, and points a front-facing landscape camera
 * preview at mVideoContainer. It then adds a camera toggle and a record button. The toggle starts
 * or stops the push, and a stop that returns true calls onLivingFinished. Activity pause and
 * resume are passed on to the video object.
 */
package com.abc.live.ui.live;

import android.widget.TextView;
import android.widget.Toast;

import com.abc.live.ui.ABCLiveBaseActivity;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveCloudVideo;
import com.calsazo.livemeeting.sdk.biz.core.CameraConfiguration;
import com.norletia.core.listener.pub.ABCDeviceListener;
import com.norletia.core.listener.pub.ABCICloudVideo;

/**
 * 主讲直播：摄像头推 rtmp 流，可开关摄像头和录制
 */
public abstract class ABCLiveActivity extends ABCLiveBaseActivity implements ABCDeviceListener {
    protected ABCLiveCloudVideo mAbcLiveCloudVideo;
    private TextView cameraView;

    @Override
    protected ABCICloudVideo onCreateCloudVideo(ABCICloudVideo restored) {
        // A null or differently typed restored object leads to a new ABCLiveCloudVideo.
        mAbcLiveCloudVideo = restored instanceof ABCLiveCloudVideo ? (ABCLiveCloudVideo) restored : new ABCLiveCloudVideo(this, 2);
        mAbcLiveCloudVideo.setDeviceListener(this);
        mAbcLiveCloudVideo.setCameraOrientation(CameraConfiguration.Orientation.LANDSCAPE);
        mAbcLiveCloudVideo.setCameraFacing(CameraConfiguration.Facing.FRONT);
        mAbcLiveCloudVideo.setPreView(mVideoContainer);
        // Created with empty text; updateCameraText at the end of setup fills in the label.
        cameraView = barText("", v -> toggleCamera());
        mToolBar.addView(cameraView);
        mToolBar.addView(barText("录制", v -> onRecordClick()));
        // Only a fresh object auto-starts the camera and push; a restored one keeps whatever
        // camera state it had.
        if (restored == null && mUIParams.defaultOpenCamera) {
            mAbcLiveCloudVideo.openCamera();
            mAbcLiveCloudVideo.startLiving();
        }
        // Applied on every creation, including restore.
        mAbcLiveCloudVideo.setOpenMic(mUIParams.defaultOpenMic);
        updateCameraText();
        return mAbcLiveCloudVideo;
    }

    /**
     * 推流已停止
     */
    public abstract void onLivingFinished();

    public abstract void onRecordClick();

    private void toggleCamera() {
        if (mAbcLiveCloudVideo.getIsOpenCamera()) {
            // onLivingFinished runs only when stopLive reports true.
            if (mAbcLiveCloudVideo.stopLive()) onLivingFinished();
        } else {
            mAbcLiveCloudVideo.openCamera();
            mAbcLiveCloudVideo.startLiving();
        }
        // The label is read back from getIsOpenCamera, so it shows the actual camera state
        // whichever branch ran.
        updateCameraText();
    }

    private void updateCameraText() {
        cameraView.setText(mAbcLiveCloudVideo.getIsOpenCamera() ? "关闭摄像头" : "打开摄像头");
    }

    @Override
    public void onOpenCameraSuccess() {
        mStatusView.setText("");
    }

    @Override
    public void onOpenCameraFail(int code) {
        Toast.makeText(this, "打开摄像头失败(" + code + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openAudioFail(int code) {
        Toast.makeText(this, "打开麦克风失败(" + code + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAbcLiveCloudVideo != null) mAbcLiveCloudVideo.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is skipped while the activity is finishing.
        if (mAbcLiveCloudVideo != null && !isFinishing()) mAbcLiveCloudVideo.pause();
    }
}
