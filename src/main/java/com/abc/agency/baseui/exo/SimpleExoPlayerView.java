/*
 * Builds its own controls in code over a black FrameLayout: a top bar, and a bottom bar with a
 * seek bar, shown and hidden together. It listens to the attached SimpleExoPlayer for state and
 * timeline events and polls the position every 500ms while attached. Drags on the seek bar come
 * back through OnScrubListener and seek the player on release. Touches go to a GestureDetector
 * that locks each gesture into one mode, and brightness and volume changes are handed to the
 * onStatusChange callback.
 */
package com.abc.agency.baseui.exo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;
import java.util.Locale;

/**
 * 视频播放界面：顶部返回/标题/标签/播放与点赞数/分享，底部播放暂停与进度；
 * 单击显示或隐藏控制栏，横向滑动调进度，左半边竖向滑动调亮度、右半边调音量。
 */
public class SimpleExoPlayerView extends FrameLayout implements ExoPlayer.EventListener, OnScrubListener {
    private static final int HIDE_DELAY = 3000;
    private final LinearLayout mTopBar, mBottomBar, mLabels;
    private final TextView mTvTitle, mTvRight, mTvPosition, mTvDuration;
    private final ImageView mIvBack, mIvShare, mIvPlay;
    private final MySeekBar mTimeBar;
    private final GestureDetector mGestureDetector;
    /**
     * Progress polling loop; updateProgress re-posts it every 500ms while the view is attached.
     */
    private final Runnable mUpdate = this::updateProgress;
    /**
     * Auto-hide task, which setControlsVisible posts only while playback is running.
     */
    private final Runnable mHide = () -> setControlsVisible(false);
    private SimpleExoPlayer mPlayer;
    private onStatusChange mStatusChange;
    /**
     * mPlayWhenReady is true only while the player wants to play and has not ended; mScrubbing is
     * true between scrub start and scrub stop.
     */
    private boolean mPlayWhenReady, mScrubbing;
    /**
     * 当前手势：0 未定，1 调进度，2 调亮度，3 调音量。
     */
    private int mSlideMode;
    /**
     * Touch-down X, used for the progress offset and the left/right split; the last Y at which a
     * volume step fired.
     */
    private float mDownX, mVolumeY;

    public interface onStatusChange {
        /**
         * @param percent 亮度的变化量（-1~1）
         */
        void onBrightnessSlide(float percent);

        void onVolumeSlide(boolean increase);

        void endSlide();
    }

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int pad = dp(10);
        mTopBar = bar(Gravity.TOP);
        mIvBack = icon(mTopBar, R.drawable.ic_arrow_left_white);
        mTvTitle = text(mTopBar, 16);
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mLabels = new LinearLayout(context);
        mTopBar.addView(mLabels);
        mTvRight = text(mTopBar, 12);
        mIvShare = icon(mTopBar, R.drawable.share);

        mBottomBar = bar(Gravity.BOTTOM);
        mIvPlay = icon(mBottomBar, R.drawable.play_enable);
        // When playback has ended, a tap restarts from position 0 of the current window; otherwise
        // it toggles play and pause.
        mIvPlay.setOnClickListener(v -> {
            if (mPlayer != null) {
                boolean playWhenReady = !mPlayWhenReady; // read before the seek's state change updates it
                if (mPlayer.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                    mPlayer.seekTo(mPlayer.getCurrentWindowIndex(), 0);
                }
                mPlayer.setPlayWhenReady(playWhenReady);
            }
        });
        mTvPosition = text(mBottomBar, 12);
        mTimeBar = new MySeekBar(context);
        mTimeBar.setListener(this);
        mBottomBar.addView(mTimeBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvDuration = text(mBottomBar, 12);
        mTvPosition.setPadding(pad, 0, pad, 0);
        mTvDuration.setPadding(pad, 0, pad, 0);
        mTvPosition.setText(format(0));
        mTvDuration.setText(format(0));

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mSlideMode = 0;
                mDownX = e.getX();
                mVolumeY = e.getY();
                // Returning true from onDown is required for the detector to deliver later scroll
                // and tap events.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap flips both bars, taking the bottom bar's visibility as the current
                // state.
                setControlsVisible(mBottomBar.getVisibility() != VISIBLE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mSlideMode == 0) {
                    // The first scroll event picks the mode, which then holds until the finger
                    // lifts: a mostly horizontal move means progress, otherwise the touch-down
                    // half chooses brightness (left) or volume (right).
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        mSlideMode = 1;
                        mTimeBar.onStartProgressSlide();
                    } else {
                        mSlideMode = mDownX < getWidth() / 2f ? 2 : 3;
                    }
                }
                if (mSlideMode == 1) {
                    // Passes the total horizontal travel since touch-down, not the per-event
                    // delta.
                    mTimeBar.onProgressSlide(e2.getX() - mDownX);
                } else if (mStatusChange != null && mSlideMode == 2) {
                    // distanceY is the previous Y minus the current Y, so dragging up gives a
                    // positive value; example: 50px up on a 1000px-high view passes 0.05.
                    mStatusChange.onBrightnessSlide(distanceY / getHeight());
                } else if (mStatusChange != null && Math.abs(e2.getY() - mVolumeY) > dp(15)) {
                    // One volume step per 15dp of vertical travel, and moving up means increase;
                    // resetting mVolumeY measures the next step from here.
                    mStatusChange.onVolumeSlide(e2.getY() < mVolumeY);
                    mVolumeY = e2.getY();
                }
                return true;
            }
        });
    }

    private int dp(int v) {
        // Converts dp to pixels; at density 2.0, dp(44) gives 88.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        bar.setMinimumHeight(dp(44));
        // Bars are FrameLayout children placed at the top or bottom edge, at least 44dp high, over
        // a translucent black background.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
        addView(bar, lp);
        return bar;
    }

    private ImageView icon(LinearLayout parent, int res) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(res);
        iv.setPadding(dp(10), dp(10), dp(10), dp(10));
        parent.addView(iv, new LinearLayout.LayoutParams(dp(44), dp(44)));
        return iv;
    }

    private TextView text(LinearLayout parent, int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        parent.addView(tv);
        return tv;
    }

    private static String format(long ms) {
        // Negative times show as zero. Examples: 65000ms gives 01:05; 3725000ms gives 1:02:05, as
        // the hour part appears only from one hour on.
        long s = Math.max(0, ms) / 1000;
        return s >= 3600 ? String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the lift handling below ends the gesture in the
        // mode it was locked into.
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mSlideMode == 1) {
                // Progress gestures finish on the seek bar; brightness and volume gestures notify
                // the callback once.
                mTimeBar.endGesture();
            } else if (mSlideMode > 1 && mStatusChange != null) {
                mStatusChange.endSlide();
            }
            mSlideMode = 0;
        }
        return handled;
    }

    private void setControlsVisible(boolean visible) {
        mTopBar.setVisibility(visible ? VISIBLE : GONE);
        mBottomBar.setVisibility(visible ? VISIBLE : GONE);
        // Any pending hide is cancelled first, so at most one is queued; while paused or ended,
        // the bars stay until tapped.
        removeCallbacks(mHide);
        if (visible && mPlayWhenReady) {
            postDelayed(mHide, HIDE_DELAY);
        }
    }

    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
        // Registers this view as a listener and draws the player's progress at once.
        player.addListener(this);
        updateProgress();
    }

    /**
     * 播放器只按当前窗口显示进度，多窗口进度条不区分。
     */
    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
    }

    public void setOnStatusChange(onStatusChange statusChange) {
        mStatusChange = statusChange;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setLabelText(List<LabelMo> labels) {
        mLabels.removeAllViews();
        if (labels != null) {
            for (LabelMo label : labels) {
                text(mLabels, 11).setText(label.content);
                // Pads the TextView that text() just appended, the last child, with 4dp on each
                // side.
                mLabels.getChildAt(mLabels.getChildCount() - 1).setPadding(dp(4), 0, dp(4), 0);
            }
        }
    }

    public void setBackListener(OnClickListener listener) {
        mIvBack.setOnClickListener(listener);
    }

    public void setShareListener(OnClickListener listener) {
        mIvShare.setOnClickListener(listener);
    }

    public void hideShareIcon() {
        mIvShare.setVisibility(GONE);
    }

    /**
     * 播放次数与点赞数。
     */
    public void setRightData(int browseTimes, int thumbUpTimes) {
        mTvRight.setText(getContext().getString(R.string.video_browse_thumb, browseTimes, thumbUpTimes));
    }

    private void updateProgress() {
        // Several events call this; removing the pending run first keeps a single polling loop.
        removeCallbacks(mUpdate);
        if (mPlayer == null) {
            return;
        }
        long duration = mPlayer.getDuration();
        long position = mPlayer.getCurrentPosition();
        mTimeBar.setDuration(duration);
        // While scrubbing, the seek bar and position text follow the finger, so polled positions
        // are not shown.
        if (!mScrubbing) {
            mTimeBar.setPosition(position);
            mTvPosition.setText(format(position));
        }
        // C.TIME_UNSET means the duration is not known yet, and it is shown as 00:00.
        mTvDuration.setText(format(duration == C.TIME_UNSET ? 0 : duration));
        // Polling continues only while attached; onAttachedToWindow restarts it.
        if (isAttachedToWindow()) {
            postDelayed(mUpdate, 500);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels both posted tasks so that neither runs on a detached view.
        removeCallbacks(mUpdate);
        removeCallbacks(mHide);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        mScrubbing = true;
        // Keeps the bars on screen during the drag.
        removeCallbacks(mHide);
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
        // Seeks only for a completed drag on a seekable window; setControlsVisible then restarts
        // the hide timer if playing.
        if (mPlayer != null && !canceled && mPlayer.isCurrentWindowSeekable()) {
            mPlayer.seekTo(mPlayer.getCurrentWindowIndex(), position);
        }
        setControlsVisible(true);
        updateProgress();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // An ended player can still report playWhenReady, so ENDED is treated as paused and shows
        // the play icon.
        mPlayWhenReady = playWhenReady && playbackState != ExoPlayer.STATE_ENDED;
        mIvPlay.setImageResource(mPlayWhenReady ? R.drawable.playing : R.drawable.play_enable);
        // Visible bars stay visible and restart the hide timer; hidden bars reappear when playback
        // pauses or ends, so ending with the bars hidden shows them.
        setControlsVisible(mBottomBar.getVisibility() == VISIBLE || !mPlayWhenReady);
        updateProgress();
    }

    @Override
    public void onPositionDiscontinuity() {
        updateProgress();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        updateProgress();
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
}
