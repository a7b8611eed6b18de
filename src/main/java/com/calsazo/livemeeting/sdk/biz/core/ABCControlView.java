/*
 * RelativeLayout that, once a whiteboard controller is set, sends every touch to that controller's
 * gesture detector and then maps the action to down, move or up calls, each stamped with the
 * controller's gap time. Without a controller it behaves like a plain RelativeLayout.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 白板各图层的容器，把触摸交给白板控制器：单指书写，第二指按下结束当前笔画
 */
public class ABCControlView extends RelativeLayout {
    private ABCWBController wbController;

    public ABCControlView(Context context) {
        super(context);
    }

    public ABCControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWBController(ABCWBController controller) {
        this.wbController = controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (wbController == null) {
            return super.onTouchEvent(event);
        }
        wbController.getEventGestureDetector().onTouchEvent(event);
        // Stylus detection uses the pointer that caused this action; for MOVE that index is 0.
        boolean isPen = event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS;
        int time = (int) wbController.getGapRecTime();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                wbController.onTouchDown(event.getX(), event.getY(), event.getPressure(), isPen, time);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with more than one pointer are dropped so that a second finger does not
                // draw.
                if (event.getPointerCount() == 1) wbController.onTouchMove(event, isPen, time);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the stroke at the first pointer's position, flagged
                // DOUBLE_FINGER_DOWN.
                wbController.onTouchUp(event.getX(0), event.getY(0), event.getPressure(0), isPen, time, ABCWBController.DOUBLE_FINGER_DOWN);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like a normal lift, so an interrupted stroke is still closed.
                wbController.onTouchUp(event.getX(), event.getY(), event.getPressure(), isPen, time, ABCWBController.SINGLE_FINGER_UP);
                break;
        }
        // Always consumes the event so that the following MOVE and UP events reach this view.
        return true;
    }
}
