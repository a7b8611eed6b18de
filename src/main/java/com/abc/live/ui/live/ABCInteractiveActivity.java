/*
 * Builds the interactive class's video area and tracks whether the current user has a hand raised
 * or is on the mic. onCreateCloudVideo reuses a restored ABCInteractiveCloudVideo or creates one,
 * then stacks a full-size remote view under a small local preview in the bottom-end corner. It
 * adds a record button for roleType 2 and a hand-up button for everyone else. Room callbacks about
 * the current user set the handUp and onMic flags through goOnMic, goOffMic and updateHandUp,
 * which publish or stop local media and relabel the button. Host stream join and close callbacks
 * show or clear the host video for roles other than 2.
 */
package com.abc.live.ui.live;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.live.ui.ABCLiveBaseActivity;
import com.calsazo.livemeeting.sdk.biz.core.ABCInteractiveCloudVideo;
import com.norletia.core.listener.pub.ABCDeviceListener;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.open.api.model.ABCUserMo;

/**
 * 互动课：通过 RTC 看主讲视频，举手后由主讲授权上麦，上麦时发布自己的声音(和画面)
 */
public abstract class ABCInteractiveActivity extends ABCLiveBaseActivity implements ABCDeviceListener {
    /**
     * Returned to the base class as the cloud video, and reused when the base class passes it back
     * as restored.
     */
    protected ABCInteractiveCloudVideo mAbcInteractiveCloudVideo;
    /**
     * Holds the host video; a new container is created on every onCreateCloudVideo call.
     */
    private FrameLayout remoteVideo;
    /**
     * Stays null for roleType 2, which is why updateHandUp checks it.
     */
    private TextView handUpView;
    /**
     * handUp and onMic are changed only by room callbacks, never by the click itself; goOnMic and
     * goOffMic both clear handUp.
     */
    private boolean handUp = false;
    private boolean onMic = false;

    @Override
    protected ABCICloudVideo onCreateCloudVideo(ABCICloudVideo restored) {
        // instanceof is false for null, so a new object is built on first creation or when the
        // restored object is of another type.
        mAbcInteractiveCloudVideo = restored instanceof ABCInteractiveCloudVideo ? (ABCInteractiveCloudVideo) restored
                : new ABCInteractiveCloudVideo(this, mUIParams.userId, mRoomMo.room_id);
        remoteVideo = new FrameLayout(this);
        mVideoContainer.addView(remoteVideo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout localVideo = new FrameLayout(this);
        // 60 dp in pixels; at density 3.0 this gives a 180 by 180 px preview.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        mVideoContainer.addView(localVideo, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        mAbcInteractiveCloudVideo.setLocalContainer(localVideo);
        mAbcInteractiveCloudVideo.setDeviceListener(this);
        // roleType 2 gets a record button instead of the hand-up button, so handUpView stays null
        // for it.
        if (roleType == 2) {
            mToolBar.addView(barText("录制", v -> onRecordClick()));
        } else {
            handUpView = barText("举手", v -> onHandUpClick());
            mToolBar.addView(handUpView);
        }
        // Only on restore with a known host is the host video attached here; otherwise it appears
        // through onVideoStreamJoin.
        if (restored != null && mHostUserMo != null) {
            mAbcInteractiveCloudVideo.showRemoteVideo(remoteVideo, mHostUserMo.uid);
        }
        // Mic and camera permissions are requested on every creation, before any publish that
        // going on mic may start.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1);
        return mAbcInteractiveCloudVideo;
    }

    public abstract void onRecordClick();

    /**
     * Sends false when on mic or with a hand raised, true otherwise; the label changes only after
     * the room reports the new status.
     */
    private void onHandUpClick() {
        // 已上麦或已举手时再点为下麦/取消举手
        mAbcRoomSession.requestSpeak(!(onMic || handUp));
    }

    private void updateHandUp() {
        // onMic wins over handUp: both true shows "下麦", only handUp shows "取消举手", neither shows
        // "举手".
        if (handUpView != null) handUpView.setText(onMic ? "下麦" : handUp ? "取消举手" : "举手");
    }

    /**
     * Audio and camera are published only when the defaults ask for them or roleType is 2, so a
     * user can be on mic without publishing either.
     */
    private void goOnMic() {
        onMic = true;
        handUp = false;
        if (mUIParams.defaultOpenMic || roleType == 2) mAbcInteractiveCloudVideo.publishAudio();
        if (mUIParams.defaultOpenCamera || roleType == 2) mAbcInteractiveCloudVideo.publishCamera();
        updateHandUp();
    }

    /**
     * Both streams are stopped whether or not they were published.
     */
    private void goOffMic() {
        onMic = false;
        handUp = false;
        mAbcInteractiveCloudVideo.stopPublishAudio();
        mAbcInteractiveCloudVideo.stopPublishCamera();
        updateHandUp();
    }

    @Override
    public void onUserStatusChange(ABCUserMo user, int status) {
        super.onUserStatusChange(user, status);
        // Changes to other users go only to the base class.
        if (!isMine(user)) return;
        // Statuses 3 and 20 both lead to goOnMic; status 4 leads to goOffMic.
        if (status == 3 || status == 20) {
            goOnMic();
        } else if (status == 4) {
            goOffMic();
        } else if (status == 18 || status == 19) {
            // 举手状态由 HAND_USER_STATUS_CHANGE 推送：18 已举手，19 已放下
            handUp = status == 18;
            updateHandUp();
        }
    }

    @Override
    public void onUserPassive(ABCUserMo operator, ABCUserMo user, int operation) {
        super.onUserPassive(operator, user, operation);
        if (!isMine(user)) return;
        // Operations 4 and 12 both take the user off the mic; 12 also shows the
        // banned-from-speaking toast.
        if (operation == 4 || operation == 12) {
            goOffMic();
            if (operation == 12) Toast.makeText(this, "你已被禁止发言", Toast.LENGTH_SHORT).show();
        } else if (operation == 13) {
            Toast.makeText(this, "你可以举手发言了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVideoStreamJoin(ABCUserMo userMo) {
        super.onVideoStreamJoin(userMo);
        // Roles other than 2 show the host in the remote view and clear the status text.
        if (userMo != null && userMo.roleType == ABCUserMo.HOST_TYPE && roleType != 2) {
            mStatusView.setText("");
            mAbcInteractiveCloudVideo.showRemoteVideo(remoteVideo, userMo.uid);
        }
    }

    @Override
    public void onVideoStreamClose(ABCUserMo userMo) {
        super.onVideoStreamClose(userMo);
        // Removing the child views clears the host video from the remote container.
        if (userMo != null && userMo.roleType == ABCUserMo.HOST_TYPE && roleType != 2) remoteVideo.removeAllViews();
    }

    /**
     * Unlike the presenter screen, a successful camera open leaves the status text alone.
     */
    @Override
    public void onOpenCameraSuccess() {
    }

    @Override
    public void onOpenCameraFail(int code) {
        Toast.makeText(this, "打开摄像头失败(" + code + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openAudioFail(int code) {
        Toast.makeText(this, "打开麦克风失败(" + code + ")", Toast.LENGTH_SHORT).show();
    }
}
