/*
 * Called with a whiteboard layer's width and height once its size is known.
 */
package com.calsazo.livemeeting.sdk.biz.core;

/**
 * 白板图层尺寸确定
 */
public interface OnViewSizeChangedListener {
    void onViewSizeChanged(int width, int height);
}
