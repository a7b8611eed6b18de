/*
 * Turns gestures into whiteboard events only while the controller has drawing disabled: a single
 * tap calls WBEvent.onClick, and a mainly horizontal fling calls WBEvent.onFling. Every callback
 * returns false, so the detector never reports an event as consumed.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsazo.livemeeting.sdk.wb.WBEvent;

public class ABCWBControllerListener implements GestureDetector.OnGestureListener {

    private static final int MIN_DISTANCE = 20;
    private static final int MIN_VELOCITY = 10;
    private WBEvent wbEvent;
    private ABCWBController wbController;


    public ABCWBControllerListener(ABCWBController wbController, WBEvent wbEvent) {
        this.wbEvent = wbEvent;
        this.wbController = wbController;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (wbController != null && !wbController.isEnabled()) {
            //点击
            wbEvent.onClick();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //do nothing
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        if (wbController != null && !wbController.isEnabled()) {
            // Needs more than 20 px of horizontal travel and a horizontal speed above 10. For
            // example, a swipe from x=300 to x=250 travels 50; onFling receives start minus end,
            // so a leftward swipe passes a positive dx.
            if (Math.abs(e1.getX() - e2.getX()) > MIN_DISTANCE
                    && Math.abs(velocityX) > MIN_VELOCITY) {//左右滚动
                wbEvent.onFling(e1.getX() - e2.getX(), e1.getY() - e2.getY());
            }
        }
        return false;
    }
}
