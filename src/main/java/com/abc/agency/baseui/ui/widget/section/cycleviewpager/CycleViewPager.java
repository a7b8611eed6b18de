/*
 * A FrameLayout holding a ViewPager whose swiping can be locked, plus a row of indicator dots.
 * setData loads the page views. In cycle mode the first and last views are copies, and the index
 * arithmetic in realCount, isCopy and toReal turns pager indexes into real positions for the dots,
 * the listener and getCurrentPostion. When scrolling settles on a copy, the pager jumps without
 * animation to the matching real page, so swiping past either end seems to wrap around.
 */
package com.abc.agency.baseui.ui.widget.section.cycleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abc.agency.baseui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可循环的图片轮播：循环时数据首尾各多一页（末页副本、首页副本），滑到副本上就无动画跳回真实页；
 * 对外的位置都是真实位置，底部圆点指示当前页
 */
public class CycleViewPager extends FrameLayout {

    public interface OnPageListener {
        void onPageSelected(View view, int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private final LockableViewPager viewPager;
    private final LinearLayout indicator;
    private final List<View> views = new ArrayList<>();
    /**
     * True only when the caller asked for cycling and gave more than two views; every index
     * conversion depends on it.
     */
    private boolean cycle;
    private OnPageListener onPageListener;

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new LockableViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The dots update even on a copy, so they already show the wrapped position before
                // the jump.
                int real = toReal(index);
                updateIndicator(real);
                // Copies are not reported. views.get uses the pager index, so the view passed is
                // the one actually selected.
                if (onPageListener != null && !isCopy(index)) onPageListener.onPageSelected(views.get(index), real);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is converted to a real position, but positionOffset still refers to the
                // pager's own pages, copies included.
                if (onPageListener != null) onPageListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 停在副本上时跳到对应的真实页
                if (state == ViewPager.SCROLL_STATE_IDLE && isCopy(viewPager.getCurrentItem())) {
                    // toReal + 1 is the pager index of the real page; e.g. with three real pages
                    // (five views), index 4 maps to real 0 and jumps to index 1, and index 0 maps
                    // to real 2 and jumps to index 3.
                    viewPager.setCurrentItem(toReal(viewPager.getCurrentItem()) + 1, false);
                }
            }
        });
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private int realCount() {
        // In cycle mode the two copies are not counted; e.g. five views give three real pages.
        return cycle ? views.size() - 2 : views.size();
    }

    private boolean isCopy(int index) {
        return cycle && (index == 0 || index == views.size() - 1);
    }

    /**
     * Maps a pager index to a real position: with five views, index 0 gives 2, index 4 gives 0,
     * and indexes 1 to 3 give 0 to 2.
     */
    private int toReal(int index) {
        if (!cycle) return index;
        int n = realCount();
        if (index == 0) return n - 1;
        if (index == views.size() - 1) return 0;
        return index - 1;
    }

    public void setOnPageListener(OnPageListener listener) {
        this.onPageListener = listener;
    }

    /**
     * cycle 为 true 时 data 需为 [末页副本, 第 1..n 页, 首页副本]
     */
    public void setData(List<View> data, boolean cycle) {
        // Two views or fewer never cycle, so they are treated as real pages even if cycling was
        // requested.
        this.cycle = cycle && data.size() > 2;
        views.clear();
        views.addAll(data);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page for the new
        // list.
        adapter.notifyDataSetChanged();
        indicator.removeAllViews();
        // A single page gets no dots, and updateIndicator then has nothing to paint.
        if (realCount() > 1) {
            for (int i = 0; i < realCount(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = lp.rightMargin = dp(3);
                indicator.addView(dot, lp);
            }
        }
        // Starts on the first real page, which in cycle mode sits at index 1, after the leading
        // copy.
        viewPager.setCurrentItem(this.cycle ? 1 : 0, false);
        updateIndicator(0);
    }

    private void updateIndicator(int real) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundResource(i == real
                    ? R.drawable.cycleviewpager_indicator_circle_black : R.drawable.cycleviewpager_indicator_circle_b5);
        }
    }

    public int getCurrentPostion() {
        // An empty pager reports position 0.
        return views.isEmpty() ? 0 : toReal(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int position) {
        // Takes a real position and shifts it past the leading copy in cycle mode; the move is
        // animated.
        viewPager.setCurrentItem(cycle ? position + 1 : position);
    }

    public void setCanScroll(boolean canScroll) {
        viewPager.canScroll = canScroll;
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            // A page view may still be attached to a container from an earlier layout, and a view
            // can have only one parent, so it is detached first.
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so notifyDataSetChanged re-creates all pages instead
            // of keeping stale ones.
            return POSITION_NONE;
        }
    };

    private static class LockableViewPager extends ViewPager {
        boolean canScroll = true;

        LockableViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When locked, the pager neither intercepts nor handles touches, so swipes cannot move
            // it; child views still get their events.
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }
}
