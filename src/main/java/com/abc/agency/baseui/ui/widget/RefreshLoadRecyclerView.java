/*
 * Wraps the library's pull-to-refresh RecyclerView in a FrameLayout and adds an empty-state view.
 * setAdapter registers this object as the library's refresh and load listener and installs the
 * header, footer, adapter and layout manager. The library then calls onRefreshListener or
 * onLoadListener, which adjust the footer and pass the event on to the single
 * OnRefreshLoadRecyclerViewListener. The caller reports results back through refreshComplete,
 * noMore, setFail and the setEmptyShowing overloads. Those overloads build an UnusualView from the
 * library's empty view on first use and reuse it afterwards.
 */
package com.abc.agency.baseui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.PtrFootView;
import com.pulltorefresh.tyk.library.PtrDefRecyclerView;
import com.pulltorefresh.tyk.library.PtrRecyclerView;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.listener.OnLoadListener;
import com.pulltorefresh.tyk.library.listener.OnRefreshListener;
import com.pulltorefresh.tyk.library.ptrlib.header.MaterialHeader;

public class RefreshLoadRecyclerView extends FrameLayout implements OnRefreshListener, OnLoadListener {
    /**
     * Assigned in init from the inflated layout, so it is non-null once any constructor returns.
     */
    PtrDefRecyclerView ptrDefRecyclerView;
    private MaterialHeader materialHeader;
    private OnRefreshLoadRecyclerViewListener onRefreshLoadRecyclerViewListener;
    /**
     * Stays null until setAdapter runs, so getAdapter returns null before that.
     */
    private CommonAdapter adapter = null;
    private UnusualView emptyView;


    public RefreshLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public RefreshLoadRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public void setOnRefreshLoadRecyclerViewListener(OnRefreshLoadRecyclerViewListener onRefreshLoadRecyclerViewListener) {
        this.onRefreshLoadRecyclerViewListener = onRefreshLoadRecyclerViewListener;
    }

    @Override
    public void onRefreshListener() {
        // The load-more footer is hidden before the callback is passed on, so it does not stay on
        // screen while a pull refresh runs.
        hideFootView();
        if (onRefreshLoadRecyclerViewListener != null) {
            onRefreshLoadRecyclerViewListener.onRefreshListener();
        }
    }

    public void hideFootView() {
        ptrDefRecyclerView.hideFooterView();
    }

    @Override
    public void onLoadListener() {
        if (onRefreshLoadRecyclerViewListener != null) {
            // The footer is shown only when someone will handle the load. With no listener set, a
            // load event has no visible effect.
            ptrDefRecyclerView.showFooterView();
            onRefreshLoadRecyclerViewListener.onLoadListener();
        }
    }

    public interface OnRefreshLoadRecyclerViewListener {
        void onRefreshListener();

        void onLoadListener();
    }

    public CommonAdapter getAdapter() {
        return adapter;
    }

    public View getRefreshView() {
        return ptrDefRecyclerView.getRefreshView();
    }

    public PtrRecyclerView getPtrRecycler() {
        // Returns the same object as getRefreshView, but typed as PtrRecyclerView.
        return ptrDefRecyclerView.getRefreshView();
    }

    private void init() {
        inflate(getContext(), R.layout.view_refresh_load_view, this);
        ptrDefRecyclerView = findViewById(R.id.ptr_recycler_view);

    }

    public void autoRefresh(boolean clear) {
        if (clear) {
            // A clearing refresh puts the footer back into its loading state and hides any empty
            // view left from the previous data set.
            noMore(false);
            setEmptyShowing(false);
        }
        ptrDefRecyclerView.move(0, false);
        ptrDefRecyclerView.autoRefresh();
    }

    public void noMore(boolean noMore) {
        if (noMore) {
            // true marks the footer as having no more data. false returns it to its loading state.
            ptrDefRecyclerView.noMore();
        } else {
            ptrDefRecyclerView.loading();
        }
    }

    public void setFail(Throwable e) {
        // Only the footer changes, to its load-failure state. The empty view is left as it is.
        ptrDefRecyclerView.loadFail();
    }

    public void setAdapter(CommonAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        MaterialHeader materialHeader = new MaterialHeader(getContext());
        int[] colors = {getContext().getResources().getColor(R.color.c1), getContext().getResources().getColor(R.color.c2)};
        materialHeader.setColorSchemeColors(colors);
        // Before this call, refresh and load callbacks never reach onRefreshListener or
        // onLoadListener, so setAdapter must run before the list is used.
        ptrDefRecyclerView.setOnRefreshListener(this);
        ptrDefRecyclerView.setOnLoadListener(this);
        ptrDefRecyclerView.setLastUpdateTimeRelateObject(this);
        ptrDefRecyclerView.setFooterView(new PtrFootView(getContext()));
        ptrDefRecyclerView.setPinContent(true);
        ptrDefRecyclerView.setHeaderView(materialHeader);
        ptrDefRecyclerView.setAdapter(adapter);
        // The cast just below assumes the RecyclerView still uses a SimpleItemAnimator, as
        // DefaultItemAnimator is. Any other animator makes it throw ClassCastException.
        ptrDefRecyclerView.setLayoutManager(layoutManager);
        //关闭条目更新时的变化动画
        ((SimpleItemAnimator) (ptrDefRecyclerView.getRecyclerView().getItemAnimator())).setSupportsChangeAnimations(false);
        ptrDefRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * @param visibility 显示空视图
     */
    public void setEmptyShowing(boolean visibility) {
        // Shows or hides the empty view with a blank title and no reload button.
        setEmptyShowing(visibility, "", false, null);
    }

    public void setEmptyShowing(boolean visibility, String errTitle, boolean canReload) {
        setEmptyShowing(visibility, errTitle, false, null);
    }

    public void setEmptyShowing(boolean visibility, String errTitle, boolean canReload, OnClickListener onClickListener) {
        setEmptyShowing(visibility, errTitle, canReload, onClickListener, "");
    }

    public void setEmptyShowing(boolean visibility, String errTitle, boolean canReload, OnClickListener onClickListener, String reloadStr) {
        if (visibility) {
            // The UnusualView wraps the library's empty view once, and every later call reuses it.
            if (emptyView == null) {
                View view = ptrDefRecyclerView.getEmptyView();
                emptyView = new UnusualView(getContext(), view);
            }
            emptyView.setVisibility(VISIBLE);
            emptyView.setTitle(errTitle);
            // The button is hidden first so that a button set up by an earlier call does not stay
            // visible.
            emptyView.hideReloadButton();//默认隐藏按钮
            // A button appears only when both conditions hold. For example, (true, "No data",
            // true, l, "") shows a button with the default text, while (true, "x", true, null,
            // "Retry") shows no button.
            if (canReload && onClickListener != null) {
                //按钮文字为空时使用默认文字
                if (!TextUtils.isEmpty(reloadStr)) {
                    emptyView.setReloadButton(onClickListener, reloadStr);
                } else {
                    emptyView.setReloadButton(onClickListener);
                }
            }
        } else {
            // Hiding makes the list visible again and hides the empty view only if it was ever
            // created.
            ptrDefRecyclerView.setVisibility(VISIBLE);
            if (emptyView != null) emptyView.setVisibility(GONE);
        }
    }

    /**
     * Like the overload above, but also sets a content line and never shows a reload button.
     */
    public void setEmptyShowing(boolean visibility, String errTitle, String content) {
        if (visibility) {
            if (emptyView == null) {
                View view = ptrDefRecyclerView.getEmptyView();
                emptyView = new UnusualView(getContext(), view);
            }
            emptyView.setVisibility(VISIBLE);
            emptyView.setTitle(errTitle);
            emptyView.setContent(content);
            emptyView.hideReloadButton();
        } else {
            ptrDefRecyclerView.setVisibility(VISIBLE);
            if (emptyView != null) emptyView.setVisibility(GONE);
        }
    }

    public void setEmptyImage(int id) {
        // emptyView exists only after a setEmptyShowing call with visibility true. Calling this
        // before that throws NullPointerException.
        emptyView.setIvContent(id);
    }

    public void refreshComplete() {
        // The empty view is hidden here, so a caller showing an empty state must call
        // setEmptyShowing(true, ...) after refreshComplete, not before.
        setEmptyShowing(false);
        ptrDefRecyclerView.hideFooterView();
        // Both the load-more state and the refresh state are ended, so a single call covers
        // whichever of the two is running.
        ptrDefRecyclerView.loadComplete();
        ptrDefRecyclerView.refreshComplete();
    }

    public RecyclerView getRecyclerView() {
        return ptrDefRecyclerView.getRecyclerView();
    }
}
