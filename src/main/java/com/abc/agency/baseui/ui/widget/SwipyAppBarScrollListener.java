/*
 * Enables a refresh view only while the app bar is fully expanded and the list cannot scroll
 * further up. The constructor registers this object with the AppBarLayout. The caller must also
 * add it to the RecyclerView as a scroll listener, so that list scrolling rechecks the state.
 */
package com.abc.agency.baseui.ui.widget;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * AppBarLayout 完全展开且列表在顶部时才允许下拉刷新，避免与折叠头部的滑动冲突。
 */
public class SwipyAppBarScrollListener extends RecyclerView.OnScrollListener implements AppBarLayout.OnOffsetChangedListener {
    private final View mRefreshView;
    private final RecyclerView mRecyclerView;
    private boolean mAppBarExpanded = true;

    public SwipyAppBarScrollListener(AppBarLayout appBarLayout, View refreshView, RecyclerView recyclerView) {
        mRefreshView = refreshView;
        mRecyclerView = recyclerView;
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports 0 when fully expanded and negative offsets while collapsing.
        mAppBarExpanded = verticalOffset >= 0;
        update();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        update();
    }

    private void update() {
        // canScrollVertically(-1) is true while content remains above, that is, while the list is
        // not at its top.
        mRefreshView.setEnabled(mAppBarExpanded && !mRecyclerView.canScrollVertically(-1));
    }
}
