/*
 * Declares the contract for a playback progress bar: setters for position, buffered position,
 * duration, ad-break marks and keyboard step sizes, a scrub listener, and hooks for an on-screen
 * horizontal slide gesture.
 */
package com.abc.agency.baseui.exo;

import android.support.annotation.Nullable;

/**
 * 播放器进度条：显示播放/缓冲位置，支持拖动和在画面上横向滑动调进度。
 */
public interface TimeBar {

    void setListener(OnScrubListener listener);

    void setKeyTimeIncrement(long timeIncrement);

    void setKeyCountIncrement(int count);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    void setAdBreakTimesMs(@Nullable long[] adBreakTimesMs, int adBreakCount);

    /**
     * 画面上横向滑动，dealtSeconds 为滑动的像素距离。
     */
    void onProgressSlide(float dealtSeconds);

    void onStartProgressSlide();

    void endGesture();
}
