/*
 * Shows a paged, pull-to-refresh list of course orders in a FrameLayout and relays pull and
 * load-more gestures to an onRefreshListener set by the host. The host fetches a page and reports
 * the result through setData, showEmptyView or showErrorView, and each of these first stops the
 * recycler's refresh. The adapter's row list is the state shared by these methods,
 * bindCustomViewHolder and the row click handler. That handler reads the row list to open the
 * order detail screen.
 */
package com.abc.agency.baseui.ui.widget.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.MyOrderMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ann.OrderStatus;
import com.abc.agency.baseui.ui.activity.user.OrderDetailActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.List;

public class NormalCourseOrderView extends FrameLayout {
    
    private RefreshLoadRecyclerView mRecyclerView;
    
    private MyAdapter mAdapter;
    
    /**
     * Target of pull, load-more and error-retry requests; when it is null those actions do nothing
     * beyond the recycler's own animation.
     */
    private onRefreshListener listener;
    
    public static final String COURSE_ID = "course_id";
    
    public NormalCourseOrderView(Context context) {
        this(context, null);
    }
    
    public NormalCourseOrderView(Context context, AttributeSet attrs) {
        // Uses -1 as defStyleAttr; each constructor path reaches init(), so mRecyclerView and
        // mAdapter are set before any public method can be called.
        this(context, attrs, -1);
    }
    
    public NormalCourseOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    public void init() {
        // The layout is inflated straight into this view, so the recycler lookup that follows
        // relies on it holding the recycler_view id.
        inflate(getContext(), R.layout.normal_course_order, this);
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        
        initListener();
    }
    
    private void initListener() {
        // The listener field is read when each gesture fires, not captured here, so the host may
        // register it at any time after construction.
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                if (listener != null) {
                    listener.onPullToRefresh();
                }
            }
            
            @Override
            public void onLoadListener() {
                if (listener != null) {
                    listener.onLoadMoreRefresh();
                }
            }
        });
    }
    
    /**
     * When page is 1 the rows are replaced; otherwise they are appended. For example, page 1 with
     * 8 orders shows 8 rows and page 2 with 8 more shows 16. A null or empty list changes no rows
     * and only ends the refresh and resets the no-more flag.
     */
    public void setData(List<MyOrderMo> datas, int page) {
        mRecyclerView.refreshComplete();
        // Undoes the noMore(true) that showEmptyView sets for later pages, so load-more becomes
        // active again.
        mRecyclerView.noMore(false);
        if (datas != null && datas.size() > 0 && mAdapter != null) {
            if (page == 1) {
                mAdapter.clear();
            }
            mAdapter.addAll(datas);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.hideFootView();
        }
    }
    
    /**
     * An empty first page clears any old rows before showing the no-order illustration. An empty
     * later page keeps what is loaded and only marks the end of the list.
     */
    public void showEmptyView(int page) {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            if (page == 1) {
                if (mAdapter != null) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mRecyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.there_no_order), false);
                mRecyclerView.setEmptyImage(R.drawable.ic_order_empty);
            } else {
                mRecyclerView.noMore(true);
            }
        }
    }
    
    public void showErrorView() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            // Tapping the error state calls onPullToRefresh, the same path as a pull gesture, so
            // the host needs only one reload handler.
            mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.wifi_not_support), true, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPullToRefresh();
                    }
                }
            });
            mRecyclerView.setEmptyImage(R.drawable.nowifi);
        }
    }
    
    public void setOnRefreshListener(onRefreshListener listener) {
        this.listener = listener;
    }
    
    public interface onRefreshListener {
        void onPullToRefresh();
        
        void onLoadMoreRefresh();
    }
    
    public class MyAdapter extends BaseAdapter {
        
        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_submit_order_new, parent, false);
            return new NormalClassHolder(itemView);
        }
        
        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, Object data, int position) {
            NormalClassHolder viewHolder = (NormalClassHolder) holder;
            MyOrderMo mo = (MyOrderMo) getItem(position);
            viewHolder.mTvTitle.setText(mo.title);
            viewHolder.mTvAuthor.setText(mo.nickName);
            viewHolder.mTvDate.setText(mo.courseTime);
            // Price text comes from CommonUtil.diffSizeString applied to the rmb2 string and
            // CommonUtil.getRealPrice(orderFee), with 10 and 16 as its size arguments.
            viewHolder.mTvPrice.setText(CommonUtil.diffSizeString(getContext().getString(R.string.rmb2), CommonUtil.getRealPrice(mo.orderFee), 10, 16));
            viewHolder.mTvPayTime.setText(mo.orderTime);
            int orderStatus = mo.orderStatus;
            // The cancel badge shows for ORDER_IS_CANCEL, ORDER_IS_BACK_MONEY and
            // ORDER_BACK_MONEY_COMPLETE and is set to GONE for all other statuses. The else branch
            // is needed because holders are reused and would keep the previous row's badge.
            if (orderStatus == OrderStatus.ORDER_IS_CANCEL || orderStatus == OrderStatus.ORDER_IS_BACK_MONEY || orderStatus == OrderStatus.ORDER_BACK_MONEY_COMPLETE) {
                viewHolder.mIvCancel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mIvCancel.setVisibility(View.GONE);
            }
        }
    }
    
    public class NormalClassHolder extends BaseViewHolder {
        
        private TextView mTvTitle, mTvAuthor, mTvDate, mTvPrice, mTvPayTime;
        
        private RelativeLayout mRlMain;
        
        private ImageView mIvCancel;
        
        public NormalClassHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        
        public void initView(View childView) {
            mTvTitle = childView.findViewById(R.id.tv_title);
            mTvAuthor = childView.findViewById(R.id.tv_author);
            mTvDate = childView.findViewById(R.id.tv_date);
            mTvPrice = childView.findViewById(R.id.tv_price);
            mTvPayTime = childView.findViewById(R.id.tv_pay_time);
            mRlMain = childView.findViewById(R.id.rl_main);
            mIvCancel = childView.findViewById(R.id.iv_cancel);
            mRlMain.setOnClickListener(view -> {
                // The position is taken with getLayoutPosition when the tap happens, so a reused
                // holder opens the order it currently displays. The constant 2 is passed unchanged
                // to startOrderDetailActivity.
                MyOrderMo mo = (MyOrderMo) mAdapter.getItem(getLayoutPosition());
                OrderDetailActivity.startOrderDetailActivity(NormalCourseOrderView.this.getContext(), mo, 2);
            });
        }
    }
}
