/*
 * Gesture callbacks; onFling passes the velocity on both axes.
 */
package com.calsazo.livemeeting.sdk.wb;

/**
 * 白板不可绘制时的点击与滑动
 */
public interface WBEvent {
    void onClick();

    void onFling(float velocityX, float velocityY);
}
