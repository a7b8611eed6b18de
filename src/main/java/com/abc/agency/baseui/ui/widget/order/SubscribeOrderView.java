/*
 * Shows subscription orders in a pull-to-refresh list that is built in code inside BaseView's
 * initView, with rows from SubscribeAdapter. Row taps come back through onItemClickListener and
 * open the order detail screen. initData shows a loading indicator, and setData, showEmptyView and
 * showErrorView each hide it before ending the recycler's refresh. The single listener given to
 * setListener serves both the recycler's gestures and the retry tap in the error state.
 */
package com.abc.agency.baseui.ui.widget.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.abc.agency.baseapi.mo.MyOrderMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBasePresenter;
import com.abc.agency.baseui.ui.activity.user.OrderDetailActivity;
import com.abc.agency.baseui.ui.adapter.SubscribeAdapter;
import com.abc.agency.baseui.ui.widget.BaseView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;

import java.util.List;

public class SubscribeOrderView extends BaseView implements SubscribeAdapter.OnItemClickListener {
    /**
     * Kept alongside the recycler's own copy so the error view's retry tap can reach the same
     * listener.
     */
    private RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener onRefreshLoadRecyclerViewListener;
    RefreshLoadRecyclerView recyclerView;
    SubscribeAdapter mAdapter;
    
    public SubscribeOrderView(@NonNull Context context) {
        this(context, null);
    }
    
    public SubscribeOrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }
    
    public SubscribeOrderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected View initView() {
        // Created in code, not inflated; setListener dereferences recyclerView without a null
        // check, so it needs initView to have run first.
        recyclerView = new RefreshLoadRecyclerView(getContext());
        mAdapter = new SubscribeAdapter(this);
        recyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext()));
        return recyclerView;
    }
    
    public void setListener(RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener listener){
        recyclerView.setOnRefreshLoadRecyclerViewListener(listener);
        this.onRefreshLoadRecyclerViewListener = listener;
    }
    
    //页面展示
    
    public void setData(List<MyOrderMo> data,boolean isPull) {
        // When isPull is true, the rows and the no-more flag are cleared before adding; otherwise
        // rows are appended. For example, 10 rows followed by a load-more of 10 gives 20, and a
        // later pull of 10 resets to 10.
        hideContentLoading();
        recyclerView.refreshComplete();
        if (isPull) mAdapter.clear();
        if (isPull) recyclerView.noMore(false);
        mAdapter.addAll(data);
    }
    /**
     * Marks the end of data; setData clears this flag when a pull refresh replaces the rows.
     */
    public void noMore(){
        recyclerView.noMore(true);
    }
    
    public void showEmptyView() {
        // Leaves the adapter's rows untouched and only switches the recycler to its empty state
        // with the order illustration.
        hideContentLoading();
        recyclerView.refreshComplete();
        recyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.there_no_order), false);
        recyclerView.setEmptyImage(R.drawable.ic_order_empty);
    }
    
    public void showErrorView() {
        hideContentLoading();
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.setEmptyShowing(true, getContext().getString(R.string.wifi_not_support), true, view -> {
                if(onRefreshLoadRecyclerViewListener!=null){
                    // A tap on the error view calls onRefreshListener, so a retry asks the
                    // caller for a full refresh.
                    onRefreshLoadRecyclerViewListener.onRefreshListener();
                    
                }
            });
            recyclerView.setEmptyImage(R.drawable.nowifi);
        }
    }
    
    @Override
    protected IBasePresenter createPresenter() {
        // Returns no presenter; this view gets data only through setData and the show methods.
        return null;
    }
    @Override
    protected void initData() {
        // The loading indicator stays up until setData, showEmptyView or showErrorView hides it.
        showContentLoading();
    }
    
    
    @Override
    public void onItemClickListener(int position) {
        // The position comes from SubscribeAdapter's click callback; the fixed 9 is passed
        // unchanged to startOrderDetailActivity.
        MyOrderMo data= (MyOrderMo) mAdapter.getItem(position);
        OrderDetailActivity.startOrderDetailActivity(getContext(), data, 9);
    }
}
