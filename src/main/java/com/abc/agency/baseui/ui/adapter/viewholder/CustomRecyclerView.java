/*
 * Tracks each touch gesture so a horizontal or vertical drag can each be routed to the right
 * scroller. The down event records the start point. The first move that passes 30 pixels on one
 * axis locks the gesture's direction until up, cancel or any other non-move action. A vertical
 * lock enables the attached pull-to-refresh list and stops the parent from intercepting. A
 * horizontal lock disables that list and leaves the parent free. An optional ViewPager is kept
 * from paging from down until up or cancel.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.abc.live.widget.common.NoScrollViewPager;
import com.pulltorefresh.tyk.library.PtrRecyclerView;

/**
 * 解决左右滑动和上下滑动冲突 统一管理事件分发
 */
public class CustomRecyclerView extends RecyclerView {

    private PtrRecyclerView recyclerView;

    private float startX;
    private float startY;
    /**
     * Threshold in pixels for both axes, since MotionEvent coordinates are pixels; e.g. dx=40,
     * dy=10 locks horizontal, while dx=20, dy=5 leaves the direction undecided.
     */
    private int minXLength = 30;
    private boolean isLockStatus = false; // 锁的状态
    private boolean disableScroll = false; //锁死父类onInterceptTouchEvent方法

    private NoScrollViewPager viewPager;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setRecyclerView(PtrRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                if (viewPager != null) {
                    viewPager.setCanScroll(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once locked, the direction is not re-evaluated until the reset below, so a drag
                // that starts vertical stays vertical even if it later drifts sideways.
                if (!isLockStatus) { // 如果未指定 方向
                    float x = ev.getX();
                    float y = ev.getY();
                    float dx = Math.abs(x - startX);
                    float dy = Math.abs(y - startY);
                    if (dx > dy && dx > minXLength) { // 水平滑动
                        // 锁定子控件，放开父控件
                        disableScroll = false;
                        isLockStatus = true;
                    } else if (dy > dx && dy > minXLength) { // 垂直滑动
                        // 锁定父控件，放开子控件
                        disableScroll = true;
                        isLockStatus = true;
                    }
                }
                // PTR 判断
                if (recyclerView != null) {
                    // Before a lock disableScroll is false, so the pull-to-refresh list is
                    // disabled during the first small moves and enabled only after a vertical
                    // lock.
                    recyclerView.setEnabled(disableScroll);
                }
                // 禁止父控件拦截事件
                if (disableScroll && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Move events return here and skip the reset in the default branch.
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (viewPager != null) {
                    viewPager.setCanScroll(true);
                }
                // 继续执行状态重置
            default:
                // Reached by up and cancel through fall-through, and also by any other action;
                // getAction() keeps pointer-index bits, so secondary-pointer events land here too
                // and clear the lock.
                isLockStatus = false;
                disableScroll = false;
                if (recyclerView != null) {
                    recyclerView.setEnabled(true);
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    public void setViewPager(NoScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
