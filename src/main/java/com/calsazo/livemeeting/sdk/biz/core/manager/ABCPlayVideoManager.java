/*
 * Plays a live stream with TXLivePlayer into a TXCloudVideoView hosted in a caller's FrameLayout,
 * and forwards disconnect, begin and loading events to an ABCPlayLivingListener. setPreview must
 * run first, because it creates both the view and the player. Play calls made before a URL is
 * known only set doPlay, and setPlayUrl then starts playback. pausePlay and resumePlay share the
 * isPlaying flag, so only a stream that was actually running is restarted.
 */
package com.calsazo.livemeeting.sdk.biz.core.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.calsazo.livemeeting.sdk.biz.core.ABCPlayLivingListener;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.norletia.common.util.util.ALog;

/**
 * 旁路视频直播
 */
public class ABCPlayVideoManager implements ITXLivePlayListener {
    private static final String TAG          = "ABCPlayVideoManager";
    private              Context mContext;
    private TXLivePlayer mPlayer;

    private ABCPlayLivingListener onABCPlayVideoManagerListener;
    private String mRtmpUrl;
    private int orientation = 1;
    private boolean doPlay = false;

    /**
     * Bound to the looper of the thread that constructs the manager; message 1 runs startAndPlay
     * on that thread, and release drops queued messages.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startAndPlay();
                    break;
            }
        }
    };

    public void setOnABCPlayListener(ABCPlayLivingListener onABCPlayVideoManagerListener) {
        this.onABCPlayVideoManagerListener = onABCPlayVideoManagerListener;
    }


    private TXCloudVideoView mTxCloudVideoView;

    public ABCPlayVideoManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void release() {
        if (mTxCloudVideoView != null) {
            mPlayer.stopPlay(true);
            mTxCloudVideoView.onDestroy();
        }

        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {

        ALog.d("onPlayEvent",event,param);

        // Every event is logged, but callbacks are skipped while no listener is set.
        if (onABCPlayVideoManagerListener == null) {
            return;
        }
        switch (event) {
            // A network disconnect is reported to the listener as the end of playback.
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
                onABCPlayVideoManagerListener.onPlayEnd();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                onABCPlayVideoManagerListener.onVideoPlay();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING://视频播放loading
                onABCPlayVideoManagerListener.onVideoLoading();
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        ALog.d("onNetStatus",bundle);
    }


    /**
     * The first call creates the view and, through config, the player bound to it. Later calls
     * only move the same view from its FrameLayout parent into the new container. -1 by -1 is
     * MATCH_PARENT in both directions.
     */
    public void setPreview(FrameLayout frameLayout) {
        if (mTxCloudVideoView == null) {
            mTxCloudVideoView = new TXCloudVideoView(frameLayout.getContext());
            config();
            frameLayout.addView(mTxCloudVideoView, new FrameLayout.LayoutParams(-1, -1));
        } else {
            FrameLayout parent = (FrameLayout) mTxCloudVideoView.getParent();
            if (parent != null) parent.removeView(mTxCloudVideoView);
            frameLayout.addView(mTxCloudVideoView, new FrameLayout.LayoutParams(-1, -1));
        }
    }


    /**
     * Reads the stored orientation, so a value set before setPreview applies here: 1 renders
     * unrotated, any other value rotates by 270 degrees.
     */
    private void config() {
        mPlayer = new TXLivePlayer(mContext);

        mPlayer.enableHardwareDecode(true);
        mPlayer.setRenderMode(0);

        mPlayer.setPlayListener(this);

        TXLivePlayConfig vodConfig = new TXLivePlayConfig();
        mPlayer.setConfig(vodConfig);

        mPlayer.setPlayerView(mTxCloudVideoView);


        if(orientation==1){
            mPlayer.setRenderRotation(0);
        }else{
            mPlayer.setRenderRotation(270);
        }

    }


    /**
     * Stops the current stream and clears its frame, then starts the URL as an accelerated RTMP
     * live stream. With no URL it only sets doPlay, so the next setPlayUrl makes this call.
     */
    public void startAndPlay() {
        if (!TextUtils.isEmpty(mRtmpUrl)) {
            mPlayer.stopPlay(true);
            mPlayer.startPlay(this.mRtmpUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC);
        } else {
            doPlay = true;
        }

    }

    public void stopPlay(boolean clearFrame) {
        mPlayer.stopPlay(clearFrame);

    }

    public void stopPlay() {
        mPlayer.stopPlay(true);
    }

    /**
     * Starts with play type 0 and without stopping first; an empty URL also sets doPlay, which
     * setPlayUrl answers with startAndPlay.
     */
    public void play() {
        if (!TextUtils.isEmpty(mRtmpUrl)) {
            mPlayer.startPlay(this.mRtmpUrl, 0);
        } else {
            doPlay = true;
        }

    }

    boolean isPlaying = false;

    /**
     * Stops without clearing the frame, so the last picture stays visible while paused.
     */
    public void pausePlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                isPlaying = true;
                mPlayer.stopPlay(false);
            }
        }
    }

    public void resumePlay() {
        if (isPlaying) {
            isPlaying = false;
            play();
        }
    }

    /**
     * The URL is stored before the deferred startAndPlay reads it, and doPlay is cleared after
     * that call.
     */
    public void setPlayUrl(String playUrl) {
        mRtmpUrl = playUrl;
        if (doPlay){
            startAndPlay();
            doPlay = false;
        }
    }

    public void reset() {

    }

    public void setPlayOrientation(int orientation) {
        this.orientation = orientation;
        if(mPlayer!=null){
            if(orientation==1){
                mPlayer.setRenderRotation(0);
            }else{
               mPlayer.setRenderRotation(270);
            }
        }
    }

    /**
     * Expects setPreview to have attached the view to a FrameLayout; the view and player are kept,
     * so setPreview can attach them again.
     */
    public void removePreview() {
        FrameLayout parent = (FrameLayout) mTxCloudVideoView.getParent();
        parent.removeView(mTxCloudVideoView);
    }

}
