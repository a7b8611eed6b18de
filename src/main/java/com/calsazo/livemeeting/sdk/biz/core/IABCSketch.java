/*
 * Interface for the whiteboard drawing layer. It takes down, move and up input with pressure, a
 * pen flag and a time, draws images and segments onto a canvas, and turns the pen and laser icons
 * on or off.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;

/**
 * 白板涂鸦层：接收触摸/笔的输入并绘制笔迹
 */
public interface IABCSketch {
    void onTouchDown(float x, float y, float pressure, boolean isPen, int time);

    void onTouchMove(float x, float y, float pressure, boolean isPen, int time);

    void onTouchMove(MotionEvent event, boolean isPen, int time);

    /**
     * action carries the controller's reason code, such as SINGLE_FINGER_UP or DOUBLE_FINGER_DOWN
     * from ABCWBController.
     */
    void onTouchUp(float x, float y, float pressure, boolean isPen, int time, int action);

    void hover(float x, float y);

    void clearGesture();

    /**
     * 按当前页保存的元素重画
     */
    void restorePage();

    void drawPhotoImage(ABCBitmapTexture element, Canvas canvas);

    void drawSegmentNow(ABCSegmentData seg, float scale, Canvas canvas);

    void resetTouchUp(int x, int y);

    void setIsShowPenIcon(boolean isShow);

    void setIsShowLaserIcon(boolean isShow);

    void release();
}
