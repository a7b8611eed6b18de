/*
 * Drag callbacks from a time bar: start, each move, then stop with a canceled flag.
 */
package com.abc.agency.baseui.exo;

/**
 * 进度条拖动回调（位置单位 ms）。
 */
public interface OnScrubListener {

    void onScrubStart(TimeBar timeBar, long position);

    void onScrubMove(TimeBar timeBar, long position);

    void onScrubStop(TimeBar timeBar, long position, boolean canceled);
}
