/*
 * Shows a paged, pull-to-refresh list of course orders inside a FrameLayout, one row per
 * MyOrderMo, and passes refresh and load-more gestures to an outside onClassOrderListener. The
 * host registers with setOnRefreshListener, answers each gesture by fetching a page, and reports
 * back through setData, showEmptyView or showErrorView. Each of those three methods first ends the
 * recycler's refresh state. The view and its adapter share the row list: setData and showEmptyView
 * change it, bindCustomViewHolder reads it, and a row tap reads it again to open the order detail
 * screen.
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

public class ClassCourseOrderView extends FrameLayout {
    
    private RefreshLoadRecyclerView mRecyclerView;
    
    private MyAdapter mAdapter;
    
    /**
     * Receives refresh, load-more and error-retry requests; while it is null those gestures get
     * only the recycler's own feedback.
     */
    private onClassOrderListener listener;
    
    public ClassCourseOrderView(Context context) {
        this(context, null);
    }
    
    public ClassCourseOrderView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr; every constructor chain ends in init(), so the layout and
        // adapter exist once construction returns.
        this(context, attrs, -1);
    }
    
    public ClassCourseOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    public void init() {
        // Inflates into this FrameLayout itself, so the findViewById below works only if that
        // layout holds a view with the recycler_view id.
        inflate(getContext(), R.layout.normal_course_order, this);
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        
        initListener();
    }
    
    private void initListener() {
        // Both callbacks read the listener field when the gesture happens, so setOnRefreshListener
        // may be called before or after init.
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
     * Page 1 replaces the rows and any other page appends: page 1 with 10 orders leaves 10 rows,
     * then page 2 with 10 more leaves 20. A null or empty list only ends the refresh and clears
     * the no-more flag, and existing rows stay; the empty case is handled by showEmptyView.
     */
    public void setData(List<MyOrderMo> datas, int page) {
        mRecyclerView.refreshComplete();
        // Clears the end-of-list flag that showEmptyView sets for later pages, so load-more can
        // fire again after new data arrives.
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
     * With page 1, an empty result wipes the old rows and shows the empty illustration. With a
     * later page, the loaded rows stay and the list is only marked as having no more data.
     */
    public void showEmptyView(int page) {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            if (page == 1) {
                if (mAdapter != null) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.empty_common_title), false);
                mRecyclerView.setEmptyImage(R.drawable.ic_order_empty);
            } else {
                mRecyclerView.noMore(true);
            }
        }
    }
    
    public void showErrorView() {
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
            // A tap on the error state goes through the same onPullToRefresh call as a pull
            // gesture, so the host handles a retry the same way as a pull.
            mRecyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.wifi_not_support), true, new OnClickListener() {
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
    
    public void setOnRefreshListener(onClassOrderListener listener) {
        this.listener = listener;
    }
    
    public interface onClassOrderListener {
        void onItemClick(int position);
        
        void onPullToRefresh();
        
        void onLoadMoreRefresh();
    }
    
    public class MyAdapter extends BaseAdapter {
        
        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_submit_order_new, parent, false);
            return new ClassCourseHolder(itemView);
        }
        
        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, Object data, int position) {
            ClassCourseHolder viewHolder = (ClassCourseHolder) holder;
            MyOrderMo mo = (MyOrderMo) getItem(position);
            viewHolder.mTvTitle.setText(mo.title);
            viewHolder.mTvAuthor.setText(mo.nickName);
            viewHolder.mTvDate.setText(mo.courseTime);
            // Builds the price text with CommonUtil.diffSizeString from the rmb2 string and
            // CommonUtil.getRealPrice(orderFee), passing 10 and 16 as its last two arguments.
            viewHolder.mTvPrice.setText(CommonUtil.diffSizeString(getContext().getString(R.string.rmb2), CommonUtil.getRealPrice(mo.orderFee), 10, 16));
            viewHolder.mTvPayTime.setText(mo.orderTime);
            int orderStatus = mo.orderStatus;
            // ORDER_IS_CANCEL, ORDER_IS_BACK_MONEY and ORDER_BACK_MONEY_COMPLETE show the cancel
            // badge. Every other status hides it explicitly, because a recycled holder keeps
            // whatever visibility was set for its previous row.
            if (orderStatus == OrderStatus.ORDER_IS_CANCEL || orderStatus == OrderStatus.ORDER_IS_BACK_MONEY || orderStatus == OrderStatus.ORDER_BACK_MONEY_COMPLETE) {
                viewHolder.iv_cancel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_cancel.setVisibility(View.GONE);
            }
        }
    }
    
    public class ClassCourseHolder extends BaseViewHolder {
        private TextView mTvTitle, mTvAuthor, mTvDate, mTvPrice, mTvPayTime;
        
        private ImageView iv_cancel;
        
        private RelativeLayout rl_main;
        
        public ClassCourseHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        
        public void initView(View childView) {
            mTvTitle = childView.findViewById(R.id.tv_title);
            mTvAuthor = childView.findViewById(R.id.tv_author);
            mTvDate = childView.findViewById(R.id.tv_date);
            mTvPrice = childView.findViewById(R.id.tv_price);
            mTvPayTime = childView.findViewById(R.id.tv_pay_time);
            rl_main = childView.findViewById(R.id.rl_main);
            iv_cancel = childView.findViewById(R.id.iv_cancel);
            rl_main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so a recycled holder opens the
                    // order it currently shows, not the one it was first bound to. The fixed 1 is
                    // passed unchanged to startOrderDetailActivity.
                    MyOrderMo mo = (MyOrderMo) mAdapter.getItem(getLayoutPosition());
                    OrderDetailActivity.startOrderDetailActivity(ClassCourseOrderView.this.getContext(), mo, 1);
                }
            });
        }
    }
}
