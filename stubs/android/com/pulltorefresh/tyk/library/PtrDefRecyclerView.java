// Stand-in for the pull-to-refresh library com.pulltorefresh.tyk (not served): pull-to-refresh list with load-more footer and empty view.
package com.pulltorefresh.tyk.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.footer.PtrLoadUIHandle;
import com.pulltorefresh.tyk.library.listener.OnLoadListener;
import com.pulltorefresh.tyk.library.listener.OnRefreshListener;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class PtrDefRecyclerView extends FrameLayout {
    private final PtrRecyclerView ptr;
    private CommonAdapter adapter;
    private View footer;
    private boolean footerShown;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    /** 1 可加载, 2 没有更多, 3 失败 */
    private int state = 1;
    private boolean loadingNow;

    public PtrDefRecyclerView(Context context) {
        this(context, null);
    }

    public PtrDefRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ptr = new PtrRecyclerView(context);
        addView(ptr, new LayoutParams(-1, -1));
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !ptr.recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (refreshListener != null) refreshListener.onRefreshListener();
            }
        });
        ptr.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (dy > 0 && lm instanceof LinearLayoutManager && adapter != null
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getData().size() - 1) {
                    startLoad();
                }
            }
        });
    }

    private void startLoad() {
        if (loadListener == null || loadingNow || state != 1 || ptr.isRefreshing()) return;
        loadingNow = true;
        loadListener.onLoadListener();
    }

    public void setAdapter(CommonAdapter adapter) {
        this.adapter = adapter;
        adapter.setFooter(footer, footerShown);
        ptr.recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        ptr.recyclerView.setLayoutManager(layoutManager);
    }

    public void setHeaderView(View header) {
        ptr.setHeaderView(header);
        if (header instanceof PtrUIHandler) ptr.addPtrUIHandler((PtrUIHandler) header);
        if (header instanceof MaterialHeader) ((MaterialHeader) header).setPtrFrameLayout(ptr);
    }

    public void setFooterView(View footer) {
        this.footer = footer;
        if (adapter != null) adapter.setFooter(footer, footerShown);
    }

    public void showFooterView() {
        footerShown = true;
        if (adapter != null) adapter.setFooter(footer, true);
    }

    public void hideFooterView() {
        footerShown = false;
        if (adapter != null) adapter.setFooter(footer, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** 下拉头上"上次更新"时间的记录对象 (只有经典头显示它) */
    public void setLastUpdateTimeRelateObject(Object object) {
        View header = ptr.getHeaderView();
        if (header instanceof in.srain.cube.views.ptr.PtrClassicDefaultHeader) {
            ((in.srain.cube.views.ptr.PtrClassicDefaultHeader) header).setLastUpdateTimeRelateObject(object);
        }
    }

    public void setPinContent(boolean pinContent) {
        ptr.setPinContent(pinContent);
    }

    public void autoRefresh() {
        ptr.autoRefresh();
    }

    public void refreshComplete() {
        ptr.refreshComplete();
    }

    public void loading() {
        state = 1;
        if (footer instanceof PtrLoadUIHandle) ((PtrLoadUIHandle) footer).onLoading();
    }

    public void noMore() {
        state = 2;
        if (footer instanceof PtrLoadUIHandle) ((PtrLoadUIHandle) footer).onNoMore();
    }

    public void loadFail() {
        state = 3;
        loadingNow = false;
        if (footer instanceof PtrLoadUIHandle) ((PtrLoadUIHandle) footer).onLoadFail(() -> {
            loading();
            startLoad();
        });
    }

    public void loadComplete() {
        loadingNow = false;
    }

    public void move(int position, boolean smooth) {
        if (smooth) ptr.recyclerView.smoothScrollToPosition(position);
        else ptr.recyclerView.scrollToPosition(position);
    }

    public PtrRecyclerView getRefreshView() {
        return ptr;
    }

    public RecyclerView getRecyclerView() {
        return ptr.recyclerView;
    }

    /** 空视图容器: 铺在列表上, 由调用方填充 */
    public View getEmptyView() {
        return ptr.emptyView;
    }
}
