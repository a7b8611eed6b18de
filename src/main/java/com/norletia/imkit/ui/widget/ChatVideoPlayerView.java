/*
 * Wraps a SimpleExoPlayer with a back button and a bottom ControllerView, and turns touches into
 * taps and slides. The view listens to the player passed to setPlayer, caches its playWhenReady
 * flag and state, and derives isPlaying from them. That flag drives the play icon, the 3-second
 * auto-hide of the controls and the half-second progress refresh in ControllerView.update.
 * Horizontal slides move the seek bar, vertical slides go to the onStatusChange callback, and
 * onTouchEvent closes the gesture when the finger lifts or the touch is cancelled.
 */
package com.norletia.imkit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.exo.MySeekBar;
import com.abc.agency.baseui.exo.OnScrubListener;
import com.abc.agency.baseui.exo.TimeBar;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.Locale;

/**
 * 聊天视频（白板录像）的播放界面：左上返回，底部控制栏（播放暂停、进度、时长）；
 * 单击显示或隐藏控制栏，横向滑动调进度，左半边竖滑调亮度、右半边调音量（交给 onStatusChange）。
 */
public class ChatVideoPlayerView extends FrameLayout implements ExoPlayer.EventListener {

    /**
     * Milliseconds the controls stay up while playing before mHide runs.
     */
    private static final int HIDE_DELAY = 3000;

    public interface onStatusChange {
        /**
         * @param percent 亮度的变化量（-1~1）
         */
        void onBrightnessSlide(float percent);

        /**
         * Called once per 15dp of vertical travel; true when the finger moved up.
         */
        void onVolumeSlide(boolean volumeUp);

        /**
         * Called when a brightness or volume slide ends, whether the finger lifted or the gesture
         * was cancelled.
         */
        void endSlide();
    }

    private final ImageView mIvBack;
    private final ControllerView mController;
    private final GestureDetector mGestureDetector;
    /**
     * Posted only by setControlsVisible and removed by it, by scrubbing and on detach, so only one
     * hide is pending at a time.
     */
    private final Runnable mHide = () -> setControlsVisible(false);
    private SimpleExoPlayer mPlayer;
    /**
     * 播放器最近报来的状态
     */
    private boolean mPlayWhenReady;
    private int mPlaybackState = ExoPlayer.STATE_IDLE;
    private onStatusChange mStatusChange;
    /**
     * 当前手势：0 未定，1 调进度，2 调亮度，3 调音量
     */
    private int mSlideMode;
    /**
     * mDownX stays at the touch-down point for the progress offset and the left/right split;
     * mVolumeY moves to the finger after every volume step.
     */
    private float mDownX, mVolumeY;

    public ChatVideoPlayerView(Context context) {
        this(context, null);
    }

    public ChatVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mIvBack = new ImageView(context);
        mIvBack.setImageResource(R.drawable.ic_arrow_left_white);
        mIvBack.setPadding(dp(10), dp(10), dp(10), dp(10));
        addView(mIvBack, new LayoutParams(dp(44), dp(44), Gravity.TOP | Gravity.START));
        mController = new ControllerView(context);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what makes GestureDetector report later scroll and
                // tap events for this touch.
                mSlideMode = 0;
                mDownX = e.getX();
                mVolumeY = e.getY();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                setControlsVisible(mController.getVisibility() != VISIBLE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mSlideMode == 0) {
                    // The mode is fixed on the first scroll of a touch, and equal movement counts
                    // as horizontal. A vertical slide starting in the left half adjusts
                    // brightness; one starting in the right half adjusts volume.
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        mSlideMode = 1;
                        mController.mTimeBar.onStartProgressSlide();
                    } else {
                        mSlideMode = mDownX < getWidth() / 2f ? 2 : 3;
                    }
                }
                if (mSlideMode == 1) {
                    // Passes the total horizontal offset from touch-down, not the step since the
                    // last event.
                    mController.mTimeBar.onProgressSlide(e2.getX() - mDownX);
                } else if (mStatusChange != null && mSlideMode == 2) {
                    // distanceY is the last Y minus the current Y, so dragging up gives a positive
                    // change: 50px up on a 1000px-tall view sends 0.05.
                    mStatusChange.onBrightnessSlide(distanceY / getHeight());
                } else if (mStatusChange != null && Math.abs(e2.getY() - mVolumeY) > dp(15)) {
                    mStatusChange.onVolumeSlide(e2.getY() < mVolumeY);
                    mVolumeY = e2.getY();
                }
                return true;
            }
        });
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static String format(long ms) {
        // Negative input counts as zero, and minutes are not wrapped, so 125000ms gives 02:05 and
        // 3725000ms gives 62:05.
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Closes whichever gesture was chosen: the seek bar ends its slide, or the callback gets
        // endSlide. The mode is then cleared for the next touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mSlideMode == 1) {
                mController.mTimeBar.endGesture();
            } else if (mSlideMode > 1 && mStatusChange != null) {
                mStatusChange.endSlide();
            }
            mSlideMode = 0;
        }
        return handled;
    }

    private void setControlsVisible(boolean visible) {
        mController.setVisibility(visible ? VISIBLE : GONE);
        mIvBack.setVisibility(visible ? VISIBLE : GONE);
        // Any pending hide is dropped first, so showing the controls restarts the 3-second timer
        // and hiding never leaves one queued. Paused or ended playback keeps the controls up.
        removeCallbacks(mHide);
        if (visible && isPlaying()) {
            postDelayed(mHide, HIDE_DELAY);
        }
    }

    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
        // Cached state is reset until the new player reports, so isPlaying is false in between.
        mPlayWhenReady = false;
        mPlaybackState = ExoPlayer.STATE_IDLE;
        player.addListener(this);
        mController.update();
    }

    private boolean isPlaying() {
        // Buffering and ready both count as playing when playWhenReady is set.
        return mPlayWhenReady && mPlaybackState != ExoPlayer.STATE_ENDED && mPlaybackState != ExoPlayer.STATE_IDLE;
    }

    /**
     * 聊天视频只有一个窗口，进度条总是按当前窗口显示
     */
    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
    }

    public void setOnStatusChange(onStatusChange statusChange) {
        mStatusChange = statusChange;
    }

    public void setBackListener(OnClickListener listener) {
        mIvBack.setOnClickListener(listener);
    }

    public ControllerView getControllerView() {
        return mController;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both delayed runnables are removed so neither fires after the view leaves the window.
        removeCallbacks(mHide);
        mController.removeCallbacks(mController.mUpdate);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        mPlayWhenReady = playWhenReady;
        mPlaybackState = playbackState;
        mController.mIvPlay.setImageResource(isPlaying() ? R.drawable.playing : R.drawable.play_enable);
        // The controls stay visible if already shown or once playback stops, and showing them
        // again restarts the auto-hide while playing.
        setControlsVisible(mController.getVisibility() == VISIBLE || !isPlaying());
        mController.update();
    }

    @Override
    public void onPositionDiscontinuity() {
        mController.update();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        mController.update();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * 底部控制栏；播放中每半秒刷新一次进度
     */
    public class ControllerView extends LinearLayout implements OnScrubListener {
        private final ImageView mIvPlay;
        private final TextView mTvPosition, mTvDuration;
        private final MySeekBar mTimeBar;
        /**
         * A self-rescheduling refresh; update removes it before anything else, so only one copy is
         * ever queued.
         */
        private final Runnable mUpdate = this::update;
        /**
         * True between scrub start and stop; update leaves the position alone meanwhile so the
         * thumb follows the finger.
         */
        private boolean mScrubbing;

        ControllerView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0x66000000);
            setMinimumHeight(dp(44));
            mIvPlay = new ImageView(context);
            mIvPlay.setImageResource(R.drawable.play_enable);
            mIvPlay.setPadding(dp(10), dp(10), dp(10), dp(10));
            mIvPlay.setOnClickListener(v -> {
                if (mPlayer != null) {
                    // 播完再点从头播
                    if (mPlaybackState == ExoPlayer.STATE_ENDED) {
                        // When playback has ended isPlaying is false, so after seeking to 0 the
                        // next line starts playback again.
                        mPlayer.seekTo(mPlayer.getCurrentWindowIndex(), 0);
                    }
                    mPlayer.setPlayWhenReady(!isPlaying());
                }
            });
            addView(mIvPlay, new LayoutParams(dp(44), dp(44)));
            mTvPosition = text();
            mTimeBar = new MySeekBar(context);
            mTimeBar.setListener(this);
            addView(mTimeBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTvDuration = text();
            resetSeekBarView();
        }

        private TextView text() {
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(dp(10), 0, dp(10), 0);
            addView(tv);
            return tv;
        }

        /**
         * 播放结束后把进度条和时间退回开头
         */
        public void resetSeekBarView() {
            removeCallbacks(mUpdate);
            mTimeBar.setPosition(0);
            mTvPosition.setText(format(0));
        }

        void update() {
            removeCallbacks(mUpdate);
            if (mPlayer == null) {
                return;
            }
            long duration = mPlayer.getDuration();
            long position = mPlayer.getCurrentPosition();
            mTimeBar.setDuration(duration);
            // An unknown duration (C.TIME_UNSET) is shown as 00:00.
            mTvDuration.setText(format(duration == C.TIME_UNSET ? 0 : duration));
            // 播完后的进度由 resetSeekBarView 决定
            if (!mScrubbing && mPlaybackState != ExoPlayer.STATE_ENDED) {
                mTimeBar.setPosition(position);
                mTvPosition.setText(format(position));
            }
            // The refresh loop continues only while playing; a pause or end stops it after one
            // last update.
            if (isPlaying()) {
                postDelayed(mUpdate, 500);
            }
        }

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            mScrubbing = true;
            // Keeps the controls from hiding while the thumb is being dragged.
            ChatVideoPlayerView.this.removeCallbacks(mHide);
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            if (mScrubbing) {
                mTvPosition.setText(format(position));
            }
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            mScrubbing = false;
            // A cancelled scrub or an unseekable window leaves the position unchanged; either way
            // the controls are shown again and refreshed.
            if (mPlayer != null && !canceled && mPlayer.isCurrentWindowSeekable()) {
                mPlayer.seekTo(mPlayer.getCurrentWindowIndex(), position);
            }
            setControlsVisible(true);
            update();
        }
    }
}
