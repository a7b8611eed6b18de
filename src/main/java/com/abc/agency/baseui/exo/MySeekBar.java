/*
 * Adapts an Android SeekBar, inflated from a layout, to the TimeBar interface. Player positions in
 * ms are scaled onto a fixed 0..1000 progress range. Drags on the SeekBar itself, or through the
 * slide gesture methods, are scaled back and reported to the scrub listener. startSeek and endSeek
 * bracket each drag, and the scrubbing flag stops playback updates from moving the thumb in
 * between.
 */
package com.abc.agency.baseui.exo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.abc.agency.baseui.R;
import com.google.android.exoplayer2.C;

public class MySeekBar extends FrameLayout implements TimeBar, SeekBar.OnSeekBarChangeListener {

  /**
   * Progress resolution: every position is mapped into 0..MAX_PROGRESS as position * MAX_PROGRESS
   * / duration.
   */
  public static final int MAX_PROGRESS = 1000;

  private SeekBar mProgress;
  private long duration;
  private OnScrubListener onScrubListener;
  private boolean scrubbing = false;

  public MySeekBar(Context context) {
    this(context, null);
  }

  public MySeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.view_my_time_bar, this);
    mProgress = findViewById(R.id.mediacontroller_progress);
    mProgress.setOnSeekBarChangeListener(this);
    mProgress.setMax(MAX_PROGRESS);
  }

  @Override
  public void setListener(OnScrubListener listener) {
    this.onScrubListener = listener;
  }

  @Override
  public void setKeyTimeIncrement(long timeIncrement) {

  }

  @Override
  public void setKeyCountIncrement(int count) {
  }

  @Override
  public void setPosition(long position) {
    // Skipped while no duration is known, which would divide by zero, and during a drag. Example:
    // 50000 of 200000 ms gives progress 250.
    if (duration == 0 || scrubbing) {
      return;
    }
    long pos = position * MAX_PROGRESS / duration;
    mProgress.setProgress((int) pos);
  }

  @Override
  public void setBufferedPosition(long bufferedPosition) {
    // Same scaling, applied to the secondary (buffered) progress.
    if (duration == 0) {
      return;
    }
    long pos = bufferedPosition * MAX_PROGRESS / duration;
    mProgress.setSecondaryProgress((int) pos);
  }

  @Override
  public void setDuration(long duration) {
    // ignore the "time unset" marker value
    if (duration == C.TIME_UNSET) {
      return;
    }
    this.duration = duration;
  }

  @Override
  public void setAdBreakTimesMs(@Nullable long[] adBreakTimesMs, int adBreakCount) {

  }

  @Override
  public void onProgressSlide(float dealtSeconds) {
    // Turns the drag distance into a fraction of the bar width, offset from the progress captured
    // at slide start. Example: 100 on a 500 px bar from 300 gives 0.2*1000+300=500, which is
    // reported as half the duration. The ms value is capped at the duration.
    float dragProgress = dealtSeconds / mProgress.getWidth();
    float slideProgress = Math.max(0,
        (dragProgress * MAX_PROGRESS + newPosition));
    mProgress.setProgress((int) (slideProgress));
    float newPositionMs = Math
        .min(slideProgress * duration / MAX_PROGRESS, duration);
    onScrubListener.onScrubMove(this, (long) newPositionMs);
  }

  @Override
  public void onStartProgressSlide() {
    // Captures the starting progress that onProgressSlide offsets from.
    newPosition = mProgress.getProgress();
    startSeek();
  }

  @Override
  public void endGesture() {
    newPosition = 0;
    endSeek();
  }

  int newPosition;

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Reports every progress change as a scrub move in ms, whether or not fromUser is set.
    if (onScrubListener != null) {
      onScrubListener.onScrubMove(this, duration * progress / MAX_PROGRESS);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    startSeek();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    endSeek();
  }

  private void endSeek() {
    if (onScrubListener != null) {
      scrubbing = false;
      ViewParent parent = getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(false);
      }
      // Final position in ms, taken from the bar's current progress.
      long pos = mProgress.getProgress() * duration / MAX_PROGRESS;
      onScrubListener.onScrubStop(this, pos, false);
    }
  }

  private void startSeek() {
    if (onScrubListener != null) {
      // Blocks setPosition and keeps the parent from intercepting the drag; both take effect only
      // when a listener is set.
      scrubbing = true;
      ViewParent parent = getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(true);
      }
      long pos = duration * mProgress.getProgress() / MAX_PROGRESS;
      onScrubListener.onScrubStart(this, pos);
    }
  }
}
