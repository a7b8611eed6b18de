/*
 * Vertical scroll container that lets a child keep a gesture that moves more sideways than up or
 * down. The start point is recorded on ACTION_DOWN, and every later move is compared with it.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动多于纵向时不拦截，让内部的横向列表/ViewPager 能滑动。
 */
public class ScrollViewExtend extends ScrollView {
    private float mDownX, mDownY;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event still reaches super, so ScrollView records its own start state.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
            // Not intercepting leaves the gesture with the child. For example, a move of 30 px
            // across and 10 px down stays with the child, while 10 across and 30 down falls to
            // ScrollView's own check.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
