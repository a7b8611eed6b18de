/*
 * Plays the host's live stream for a viewer and ends the class once the end time passes. onCreate
 * schedules a repeating end-time check on the main looper whenever endTime is positive.
 * onCreateCloudVideo reuses or creates an ABCLiveCloudVideo with argument 1 and starts playback
 * when isPlayLive is set or on restore. Host stream join and close events start and stop playback.
 * Player callbacks update the status text, and the end of playback calls onLivingFinished.
 * onDestroy removes every pending callback so the check cannot fire afterwards.
 */
package com.abc.live.ui.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.abc.live.ui.ABCLiveBaseActivity;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveCloudVideo;
import com.calsazo.livemeeting.sdk.biz.core.ABCPlayLivingListener;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.open.api.model.ABCUserMo;
import com.norletia.open.api.model.RoomMo;

/**
 * 学生看直播：拉主讲的 rtmp 流播放，课程到结束时间时强制下课
 */
public abstract class ABCPlayLiveActivity extends ABCLiveBaseActivity implements ABCPlayLivingListener {
    /**
     * 30 seconds in milliseconds.
     */
    private static final long END_CHECK_INTERVAL = 30 * 1000;

    protected ABCLiveCloudVideo mLiveCloudVideo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself until the end time is reached, then calls onForceFinish and stops. With
     * endTime 45 s away, the check at 30 s reposts and the one at 60 s ends the class, so the end
     * can come up to 30 s late.
     */
    private final Runnable endTimeCheck = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() >= mUIParams.endTime) {
                onForceFinish();
            } else {
                handler.postDelayed(this, END_CHECK_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An endTime of zero or less turns the check off; the first check runs 30 s after
        // creation, not at once.
        if (mUIParams.endTime > 0) handler.postDelayed(endTimeCheck, END_CHECK_INTERVAL);
    }

    @Override
    protected ABCICloudVideo onCreateCloudVideo(ABCICloudVideo restored) {
        mLiveCloudVideo = restored instanceof ABCLiveCloudVideo ? (ABCLiveCloudVideo) restored : new ABCLiveCloudVideo(this, 1);
        mLiveCloudVideo.setPreView(mVideoContainer);
        mLiveCloudVideo.setOrientation(1);
        mLiveCloudVideo.setPlayIngListener(this);
        // 地址还没拿到时会在拿到后再开始播放
        if (mUIParams.isPlayLive || restored != null) mLiveCloudVideo.startAndPlay();
        return mLiveCloudVideo;
    }

    /**
     * 直播流断开(主讲停止推流)
     */
    public abstract void onLivingFinished(RoomMo roomMo);

    /**
     * 到了课程结束时间
     */
    public abstract void onForceFinish();

    @Override
    public void onVideoStreamJoin(ABCUserMo userMo) {
        super.onVideoStreamJoin(userMo);
        if (userMo != null && userMo.roleType == ABCUserMo.HOST_TYPE) {
            mStatusView.setText("");
            // Playback is started again on each host join.
            mLiveCloudVideo.startAndPlay();
        }
    }

    @Override
    public void onVideoStreamClose(ABCUserMo userMo) {
        super.onVideoStreamClose(userMo);
        // Only the host's stream close stops playback; other users' streams are ignored.
        if (userMo != null && userMo.roleType == ABCUserMo.HOST_TYPE) mLiveCloudVideo.stopPlay();
    }

    @Override
    public void onVideoLoading() {
        mStatusView.setText("视频加载中…");
    }

    @Override
    public void onVideoPlay() {
        mStatusView.setText("");
    }

    @Override
    public void onPlayEnd() {
        // Passes the current room to the subclass.
        onLivingFinished(mRoomMo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLiveCloudVideo != null) mLiveCloudVideo.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLiveCloudVideo != null && !isFinishing()) mLiveCloudVideo.pause();
    }

    @Override
    protected void onDestroy() {
        // Runs before super so the pending endTimeCheck cannot call onForceFinish on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
