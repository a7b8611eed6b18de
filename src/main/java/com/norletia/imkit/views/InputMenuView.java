/*
 * Shows registered input menu plugins in a swipeable pager, six per page, with a row of dot
 * indicators that tracks the visible page. Each registerItemMenu call appends a plugin, recomputes
 * the page count, and rebuilds the dots. Once there are six or more plugins it also rebuilds the
 * page view list. The inner adapter serves those page views, handing each the full plugin list and
 * its page index, and isUpdate lets callers batch several registrations before one pager refresh.
 */
package com.norletia.imkit.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.imkit.mo.InputMenuPlugView;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;

public class InputMenuView extends FrameLayout {

    private ViewPager mViewPager;
    /**
     * One page view per pager page; the adapter's count is this list's size, so it must hold at
     * least one entry while the pager is shown.
     */
    private ArrayList<InputMenuPageView> mMenuPageViews = new ArrayList<>();
    /**
     * Every registered plugin in registration order; it is never cleared here, so each page
     * receives the whole list plus its own index.
     */
    private ArrayList<InputMenuPlugView> mMenuMos = new ArrayList<>();
    private Adapter mAdapter;
    private LinearLayout mPointContainer;
    private int mIndicatorSelectedBackground = R.drawable.cycleviewpager_indicator_circle_black;
    private int mIndicatorUnselectedBackground = R.drawable.cycleviewpager_indicator_circle_b5;

    public InputMenuView(@NonNull Context context) {
        this(context, null);
    }

    public InputMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InputMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.input_menu_view, this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPointContainer = (LinearLayout) findViewById(R.id.ll_point_container);
        mAdapter = new Adapter();
        // Seeds a single page so the pager has something to show before any plugin is registered;
        // registrations below six plugins keep this page.
        mMenuPageViews.add(new InputMenuPageView(getContext()));
        mViewPager.setAdapter(mAdapter);
        // Only page selection is acted on: it moves the highlighted dot to the newly selected
        // page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void registerItemMenu(@NonNull InputMenuPlugView inputMenuPlugView, boolean isUpdate) {
        mMenuMos.add(inputMenuPlugView);
        // six menu items per page
        int page = 0;
        // The page count is the ceiling of plugins divided by six: 6 gives 1, 7 gives 2, 12 gives
        // 2, 13 gives 3. With fewer than six, the existing page list stays and a single dot is
        // drawn.
        if (mMenuMos.size() / 6 > 0) {
            if (mMenuMos.size() % 6 > 0) {
                page = mMenuMos.size() / 6 + 1;
            } else {
                page = mMenuMos.size() / 6;
            }
            if (page > 0) {
                addPoint(page);
                // Page views are rebuilt from scratch on each registration at six or more, so
                // earlier page instances are dropped.
                mMenuPageViews.clear();
                for (int i = 0; i < page; i++) {
                    InputMenuPageView inputMenuPageView = new InputMenuPageView(getContext());
                    mMenuPageViews.add(inputMenuPageView);
                }
            }

        } else {
            addPoint(1);
        }
        // Without this refresh the pager keeps its old page count; because getItemPosition returns
        // POSITION_NONE, the refresh re-creates every page.
        if (isUpdate) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces all dots with size new 5dp views and marks the first selected, so after a rebuild
     * page 0 is highlighted whatever page is showing.
     */
    private void addPoint(int size) {

        mPointContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            TextView imageView = new TextView(getContext());
            imageView.setWidth(SizeUtils.dp2px(5));
            imageView.setHeight(SizeUtils.dp2px(5));
            if (i == 0) {
                imageView.setBackgroundResource(mIndicatorSelectedBackground);
            } else {
                imageView.setBackgroundResource(mIndicatorUnselectedBackground);
            }
            mPointContainer.addView(imageView);

            // The params exist only after addView, which gives the child the container's
            // LinearLayout params; the cast relies on that order.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.setMargins(SizeUtils.dp2px(2), 0, SizeUtils.dp2px(2), 0);
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears every dot, then highlights the one at position if it exists; a position past the dot
     * count leaves none highlighted.
     */
    private void setSelectPoint(int position) {
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            TextView view = (TextView) mPointContainer.getChildAt(i);

            view.setBackgroundResource(mIndicatorUnselectedBackground);

        }
        if (position < mPointContainer.getChildCount()) {
            ((TextView) mPointContainer.getChildAt(position)).setBackgroundResource
                    (mIndicatorSelectedBackground);
        }
    }


    private class Adapter extends PagerAdapter {


        @Override
        public int getCount() {
            return mMenuPageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            // Each position reuses its page instance from the list and refreshes it with the
            // current plugin list on every instantiation.
            group.addView(mMenuPageViews.get(position));
            mMenuPageViews.get(position).setData(mMenuMos, position);
            return mMenuPageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            group.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
         * pages, which is how new plugins reach pages already shown.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
