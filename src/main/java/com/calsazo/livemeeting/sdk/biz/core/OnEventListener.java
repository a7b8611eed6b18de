/*
 * Turns raw touches on a view into single-tap and double-tap callbacks for subclasses to override.
 * onTouch records the view and passes every event to a GestureDetector, whose inner listener
 * routes taps back here. A confirmed single tap is posted on the view to run 150 ms later. A
 * double tap removes any such pending post before onDoubleTap is called.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * desc：单击双击监听
 */
public class OnEventListener implements View.OnTouchListener {
    private GestureDetector mGestureDetector;// 手势探测器
    private View mView;
    private boolean isWhiteboard = false;
    /**
     * Delay in milliseconds between the detector confirming a single tap and onSingleTapUp(View)
     * running.
     */
    private static final int DOUBLE_TIME = 150;

    Runnable doubleRunnable = new Runnable() {
        @Override
        public void run() {
            onSingleTapUp(mView);
        }
    };

    public OnEventListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());// 初始化手势探测器
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stored before the detector runs, so the listener callbacks and the delayed runnable act
        // on the view that received this gesture.
        mView = v;
        mGestureDetector.onTouchEvent(event);
        // Returning true consumes every event, so the view's own click handling never sees them.
        return true;
    }

    /**
     * 双击响应方法
     *
     * @param e
     */
    public void onDoubleTap(View view, MotionEvent e) {

    }

    /**
     * 单击
     */
    public void onSingleTapUp(View view) {

    }

    public void onSingleTapUp() {

    }

    private final class GestureListener
            extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mView != null) {
                mView.removeCallbacks(doubleRunnable);
                OnEventListener.this.onDoubleTap(mView, e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mView != null) {
                mView.removeCallbacks(doubleRunnable);
                mView.postDelayed(doubleRunnable, DOUBLE_TIME);
            }
            return super.onSingleTapConfirmed(e);
        }


        @Override
        public boolean onDown(MotionEvent e) {
            // important:绑定OnTouch事件后，若onDown返回false，
            // 则不会触发onScroll、onFling...（false只是不触发父view的事件，
            // 为了可以响应双击事件，这里最好返回true）
            return true;
        }
    }

}
