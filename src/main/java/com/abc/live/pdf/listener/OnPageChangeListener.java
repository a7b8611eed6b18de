/*
 * Receives the new 0-based current page and the total page count.
 */
package com.abc.live.pdf.listener;

/**
 * 当前页变化(从 0 开始)
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
