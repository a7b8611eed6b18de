/*
 * A drawing surface that records where each touch starts and, on each move, smooths the stroke
 * with quadratic curves through midpoints. Both onTouchMove overloads follow the same steps: they
 * return early unless the board is enabled and the current touchType matches the input kind. They
 * then convert the point to whiteboard units (dip divided by wbController.scale) and hand it to
 * handleSingleFingerTouchMove, and redraw. One overload takes raw coordinates and pressure, the
 * other reads them from a MotionEvent.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calsazo.livemeeting.sdk.util.BitmapUtil;

public class ABCSketch extends ABCBaseSketch {
    /**
     * Latest raw touch position, set on touch down and after each move of the coordinate overload.
     */
    private float centerPointerX = 0;
    private float centerPointerY = 0;

    public ABCSketch(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }


    @Override
    public void onTouchDown(float x, float y, float pressure, boolean isStylus, int pointerIndex) {
        super.onTouchDown(x, y, pressure, isStylus, pointerIndex);
        centerPointerX = x;
        centerPointerY = y;
    }

    @Override
    public void onTouchMove(float x, float y, float pressure, boolean isStylus, int pointerIndex) {
        //不允许画板绘制
        if (!wbController.isEnabled()) return;
        //手指没有释放
        if (touchType < 0) return;
        //测触没有释放 (1 = stylus)
        if (isStylus && touchType != TOUCH_TYPE_PEN) return;
        //手指没有释放 (0 = finger)
        if (!isStylus && touchType != TOUCH_TYPE_FINGER) return;

        float pointerCenterX = 0;
        float pointerCenterY = 0;
        // Stylus points are converted straight from screen pixels; finger points first go through
        // the inverse matrix to undo board panning and zooming.
        if (isStylus) {
            pointerCenterX = BitmapUtil.px2dip(getContext(), x) / wbController.scale;
            pointerCenterY = BitmapUtil.px2dip(getContext(), y) / wbController.scale;
        } else {
            myCoords[0] = x;
            myCoords[1] = y;
            //转化出相对于白板坐标(避免白板移动后绘制点不对的问题)
            wbController.mInvertMatrix.mapPoints(resultCoords, myCoords);
            pointerCenterX = BitmapUtil.px2dip(getContext(), resultCoords[0]) / wbController.scale;
            pointerCenterY = BitmapUtil.px2dip(getContext(), resultCoords[1]) / wbController.scale;
        }

        // lastTouchX and lastTouchY change only when the tolerance is passed, so small moves add
        // up until one axis reaches TOUCH_TOLERANCE.
        float dx = Math.abs(x - lastTouchX);
        float dy = Math.abs(y - lastTouchY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The segment ends at the midpoint, with the previous point as the control; for
            // example, last (10,20) and new (30,40) give quadTo(10,20,20,30), which keeps joins
            // between segments smooth.
            float cx = (lastTouchX + x) * 0.5f;
            float cy = (lastTouchY + y) * 0.5f;
            mTmpPath.quadTo(lastTouchX, lastTouchY, cx, cy);
            // Points are stored in raw screen coordinates, while the handler receives board units.
            mPathPoints.add(new PointF(cx, cy)); // 存储历史轨迹点。(存储原始坐标)
            handleSingleFingerTouchMove(pointerCenterX, pointerCenterY, pressure, false, pointerIndex);
            lastTouchX = x;
            lastTouchY = y;
        }
        // Redraws on every accepted move, even when the point stayed within tolerance and the path
        // did not grow.
        drawView(null);
        centerPointerX = x;
        centerPointerY = y;
    }

    @Override
    public void onTouchMove(MotionEvent event, boolean isStylus, int pointerIndex) {
        //不允许画板绘制
        if (!wbController.isEnabled()) return;
        //手指没有释放
        if (touchType < 0) return;
        //测触没有释放 (1 = stylus)
        if (isStylus && touchType != TOUCH_TYPE_PEN) return;
        //手指没有释放 (0 = finger)
        if (!isStylus && touchType != TOUCH_TYPE_FINGER) return;

        float pointerCenterX = 0;
        float pointerCenterY = 0;
        if (isStylus) {
            pointerCenterX = BitmapUtil.px2dip(getContext(), event.getX()) / wbController.scale;
            pointerCenterY = BitmapUtil.px2dip(getContext(), event.getY()) / wbController.scale;
        } else {
            myCoords[0] = event.getX();
            myCoords[1] = event.getY();
            //转化出相对于白板坐标(避免白板移动后绘制点不对的问题)
            wbController.mInvertMatrix.mapPoints(resultCoords, myCoords);
            pointerCenterX = BitmapUtil.px2dip(getContext(), resultCoords[0]) / wbController.scale;
            pointerCenterY = BitmapUtil.px2dip(getContext(), resultCoords[1]) / wbController.scale;
        }

        // Same tolerance rule as the coordinate overload, here using the event's screen position.
        float dx = Math.abs(event.getX() - lastTouchX);
        float dy = Math.abs(event.getY() - lastTouchY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            float cx = (lastTouchX + event.getX()) * 0.5f;
            float cy = (lastTouchY + event.getY()) * 0.5f;
            mTmpPath.quadTo(lastTouchX, lastTouchY, cx, cy);
            mPathPoints.add(new PointF(cx, cy)); // 存储历史轨迹点。(存储原始坐标)
            // Pressure comes from the event itself rather than from a parameter.
            handleSingleFingerTouchMove(pointerCenterX, pointerCenterY, event.getPressure(), isStylus, pointerIndex);
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
        drawView(null);
    }


}
