/*
 * Shows a paged, pull-to-refresh list of ClassMo items with a sort popup, a jump-to-top button and
 * empty and error states, and forwards user actions to one OnRefreshListener. The constructor
 * inflates the layout, binds views through ButterKnife, wires the adapter, then builds the popup
 * and the listeners in that order. The host pushes pages in with setData and reports the end of
 * data, empty results or failed loads with noMore, showEmptyView, showErrorView and setFail.
 * Refresh, load-more, retry and sort choices come back out through the listener. A ClassMo
 * observer registered with StatusChangeDepends swaps changed items into the adapter in place while
 * the view is attached.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.controller.StatusChangeDepends;
import com.abc.agency.baseui.ui.adapter.FindClassAdapter;
import com.abc.agency.baseui.ui.widget.share.SortPopupWindow;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;

import java.util.List;

import org.norletia.common.util.util.ScreenUtils;

public class FineClassLayout extends LinearLayout {
    @BindView(R.id.recyclerview)
    RefreshLoadRecyclerView recyclerView;
    @BindView(R.id.fl_float_up)
    FrameLayout flFloatUp;
    @BindView(R.id.tv_sort)
    TextView mTvSort;
    @BindView(R.id.view)
    View lineView;//分界线
    private FindClassAdapter mAdapter;
    /**
     * Single receiver for refresh, load-more, retry and sort events; every call site checks it for
     * null, so with none set those actions do nothing.
     */
    private OnRefreshListener listener;


    private SortPopupWindow mSortPopupWindow;
    /**
     * Kept in a field so the same instance can be removed and added again on detach and attach.
     */
    private StatusChangeDepends.ClassMoObserver mObserver;

    public FineClassLayout(Context context) {
        this(context, null);
    }

    public FineClassLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FineClassLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Page 1 replaces the adapter contents, as a refresh does, and any other page appends; e.g.
     * setData(list, 2) after 10 items leaves 10 + list.size() rows. The no-more state is reset
     * first so load-more can trigger again after noMore() was called.
     */
    public void setData(List data, int page) {
        recyclerView.noMore(false);
        if (mAdapter != null) {
            if (page == 1) {
                mAdapter.clear();
            }
            mAdapter.addAll(data);
            mAdapter.notifyDataSetChanged();
            recyclerView.hideFootView();
        }

    }

    /**
     * Writes the new ClassMo into the adapter's data list at every position whose id matches and
     * redraws only those rows; with no match nothing changes.
     */
    public void notifyItemDataChanged(ClassMo classMo) {
        if (mAdapter != null) {
            List<ClassMo> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).id == classMo.id) {
                    data.set(i, classMo);
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void init() {
        // Inflation must come before ButterKnife.bind, which looks the bound views up inside this
        // layout, and the popup must exist before initListener attaches its select listener.
        inflate(getContext(), R.layout.view_fine_class, this);
        ButterKnife.bind(this);
        // A span count of 1 gives a single column; the manager is still a LinearLayoutManager
        // subtype, which the scroll listener below relies on.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        mAdapter = new FindClassAdapter(getContext(), 1);
        recyclerView.getRecyclerView().addItemDecoration(new SimplePaddingDecoration(getContext(),
                0, SizeUtils.dp2px(10)));
        recyclerView.setAdapter(mAdapter, manager);
        initPopupWindow();
        initListener();
    }

    private void initPopupWindow() {
        mSortPopupWindow = new SortPopupWindow(getContext(), true);
        mSortPopupWindow.setAnimationStyle(R.style.TopSelectAnimationShow);
        // With clipping off, the popup, sized to the whole screen below, can extend past the
        // screen edges when shown as a drop-down.
        mSortPopupWindow.setClippingEnabled(false);
        mSortPopupWindow.setWidth(ScreenUtils.getScreenWidth());
        mSortPopupWindow.setHeight(ScreenUtils.getScreenHeight());
        //设置弹出框消失时，箭头指向下
        mSortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the colour and icon that the sort click swapped in, so every way of
                // closing the popup, including after a selection, resets the label.
                mTvSort.setTextColor(getContext().getResources().getColor(R.color.b2));
                Drawable right = getContext().getResources().getDrawable(R.drawable.screen2_default);
                setRightDrawable(mTvSort, right);
            }
        });
    }

    public void setRightDrawable(TextView textView, Drawable drawable) {
        // setCompoundDrawables draws each drawable at its own bounds, so without setting them to
        // its minimum size the icon would have empty bounds and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void initListener() {
        //注册班级状态改变时的事件，刷新对应view
        mObserver = new StatusChangeDepends.ClassMoObserver() {
            @Override
            public void onClassMoStateChanged(ClassMo classMo) {
                notifyItemDataChanged(classMo);
            }
        };
        // Registration happens first in the constructor, and onDetachedFromWindow removes it; a
        // view that is attached again is registered again in onAttachedToWindow.
        StatusChangeDepends.getInstance().addClassObserver(mObserver);
        // Refresh and load-more gestures from the list go straight to the host listener.
        recyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                if (listener != null) {
                    listener.pullToRefresh();
                }
            }

            @Override
            public void onLoadListener() {
                if (listener != null) {
                    listener.loadMoreRefresh();
                }
            }
        });

        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int mFirstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (mFirstVisibleItem > 0) {
                        flFloatUp.setVisibility(VISIBLE);
                    } else {
                        flFloatUp.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        flFloatUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden at once because scrollToPosition(0) jumps to the top
                // without animating.
                flFloatUp.setVisibility(GONE);
                recyclerView.getRecyclerView().scrollToPosition(0);
            }
        });

        mTvSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvSort.setTextColor(getContext().getResources().getColor(R.color.c1));
                Drawable right = getContext().getResources().getDrawable(R.drawable.screen2_select);
                setRightDrawable(mTvSort, right);
                // The popup drops down under the divider view, so it opens below the sort bar.
                mSortPopupWindow.showAsDropDown(lineView);
            }
        });

        mSortPopupWindow.setOnSelectCompleteListener(new SortPopupWindow.OnSelectCompleteListener() {
            @Override
            public void onSortSelectComplete(int sortType, String name) {
                // The chosen name becomes the label text; the dismiss that follows also fires the
                // dismiss listener, which resets the label colour and icon.
                mTvSort.setText(name);
                if (listener != null) {
                    listener.onSortSelectComplete(sortType);
                }
                if (mSortPopupWindow != null) mSortPopupWindow.dismiss();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the list as having no further pages; the next setData clears this again.
     */
    public void noMore() {
        recyclerView.noMore(true);
    }

    /**
     * Clears any shown rows before showing the empty message and image, so old items do not stay
     * beneath the empty state.
     */
    public void showEmptyView() {
        if (recyclerView != null) {
            if (null != mAdapter) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            recyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.none_class_course), false);
            recyclerView.setEmptyImage(R.drawable.no_class_banji);
        }
    }

    public void setFail(Throwable e) {
        if (recyclerView != null) recyclerView.setFail(e);
    }

    /**
     * Like showEmptyView, but with a network message and a click handler that retries through
     * pullToRefresh.
     */
    public void showErrorView() {
        if (mAdapter != null && null != recyclerView) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            recyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.wifi_not_support), true, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.pullToRefresh();
                    }
                }
            });
            recyclerView.setEmptyImage(R.drawable.nowifi);
        }
    }

    public void refreshComplete() {
        if (recyclerView != null) recyclerView.refreshComplete();
    }

    /**
     * Implemented by the host; pullToRefresh also serves as the retry action of the error view,
     * and sortType is the value the sort popup reports.
     */
    public interface OnRefreshListener {
        void pullToRefresh();

        void loadMoreRefresh();

        void onSortSelectComplete(int sortType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any earlier registration is dropped first, so the observer is held only once.
        StatusChangeDepends.getInstance().deleteClassObserver(mObserver);
        StatusChangeDepends.getInstance().addClassObserver(mObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StatusChangeDepends.getInstance().deleteClassObserver(mObserver);
    }
}
