/*
 * Shows a paged list of buyer records for the class and course ids passed in the starting intent.
 * onCreate builds the list, sends the first page request through WalletPresenter and wires
 * pull-to-refresh and load-more. Replies come back through onSuccess and showEmpty. mCurrentPage
 * holds the last page a reply confirmed, and mRefresh tells onSuccess whether a reply replaces
 * mBuyerMos or extends it. mBuyerMos is the single source of rows: the adapter is refilled from it
 * on every reply, and its binder reads it by position.
 */
package com.abc.agency.baseui.ui.activity.user.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.BuyerMo;
import com.abc.agency.baseapi.resp.wallet.BuyerListResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.wallet.WalletPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class WalletDetailActivity extends ActionBarActivity {
    private static final String CLASS_ID = "class_id";
    private static final String COURSE_ID = "course_id";
    RefreshLoadRecyclerView walletDetailRecyclerView;
    private ArrayList<BuyerMo> mBuyerMos = new ArrayList<>();
    private WalletDetailAdapter mWalletDetailAdapter;
    private SimplePaddingDecoration mSimplePaddingDecoration;
    private int mCurrentPage, mClassId, mCourseId;
    private boolean mRefresh = false;
    private WalletPresenter mWalletPresenter;

    /**
     * This is the only entry point shown that fills CLASS_ID and COURSE_ID; without these extras
     * initData reads -1 for both ids.
     */
    public static void startWalletDetailActivity(Activity act, int classId, int courseId) {
        Intent intent = new Intent(act, WalletDetailActivity.class);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(COURSE_ID, courseId);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_wallet_detail);
        initView();
        initData();
        initListener();
        showContentLoading();
        // Tags Bugly crash reports raised while this screen is open with a fixed scene tag.
        CrashReport.setUserSceneTag(this, 62977);

    }

    private void initView() {
        showBackIcon();
        setTitle(getString(R.string.income_detail));
        walletDetailRecyclerView = (RefreshLoadRecyclerView) findViewById(R.id.wallet_detail_recycler_view);
    }

    private void initData() {
        mWalletDetailAdapter = new WalletDetailAdapter();
        // Adds a divider in colour b7 between rows of the vertical list.
        mSimplePaddingDecoration = new SimplePaddingDecoration(this, getResources().getColor(R.color.b7), 1);
        walletDetailRecyclerView.setAdapter(mWalletDetailAdapter, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        walletDetailRecyclerView.getRecyclerView().addItemDecoration(mSimplePaddingDecoration);
        // A missing extra falls back to -1, and that value is sent to the presenter unchanged.
        mClassId = getIntent().getIntExtra(CLASS_ID, -1);
        mCourseId = getIntent().getIntExtra(COURSE_ID, -1);
        mCurrentPage = 1;
        // mWalletPresenter is assigned only in getPresenter, so that method must already have run
        // when this line executes.
        mWalletPresenter.getBuyerList(mClassId, mCourseId, mCurrentPage);
        // Marks the pending reply as a first page, so onSuccess clears the old rows before adding
        // the new ones.
        mRefresh = true;
    }

    private void initListener() {
        walletDetailRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // Refresh restarts at page 1 and tells onSuccess to replace the rows.
                mCurrentPage = 1;
                mWalletPresenter.getBuyerList(mClassId, mCourseId, mCurrentPage);
                mRefresh = true;
            }

            @Override
            public void onLoadListener() {
                // mCurrentPage is not advanced here; it moves only when the reply arrives. For
                // example, after page 2 has loaded a load asks for page 3, and a second load sent
                // before that reply asks for page 3 again.
                mWalletPresenter.getBuyerList(mClassId, mCourseId, mCurrentPage + 1);
                mRefresh = false;
            }
        });
    }

    @Override
    public void onSuccess(Object... obj) {
        super.onSuccess(obj);
        if (obj[0] instanceof BuyerListResp) {
            BuyerListResp buyerListResp = (BuyerListResp) obj[0];
            mCurrentPage = (int) obj[1];
            // A refresh drops the old rows, and any other reply appends its page. Loading pages 1
            // and then 2 with 10 rows each leaves 20 rows.
            if (mRefresh) mBuyerMos.clear();
            mBuyerMos.addAll(buyerListResp.data.content);
            // Resets the end-of-list state that showEmpty may have set on an earlier load.
            walletDetailRecyclerView.noMore(false);
            if (null != mWalletDetailAdapter) {
                // The adapter is rebuilt from the whole of mBuyerMos rather than given only the
                // new page, which keeps its positions aligned with mBuyerMos for the binder.
                mWalletDetailAdapter.clear();
                mWalletDetailAdapter.addAll(mBuyerMos);
                mWalletDetailAdapter.notifyDataSetChanged();
                walletDetailRecyclerView.setEmptyShowing(false);
                walletDetailRecyclerView.hideFootView();
            }
        }
    }

    @Override
    public void showEmpty(Object... obj) {
        hideContentLoading();
        mCurrentPage = (int) obj[0];
        walletDetailRecyclerView.noMore(true);
        if (null != mWalletDetailAdapter && mCurrentPage == 1) {
            mBuyerMos.clear();
            mWalletDetailAdapter.clear();
            mWalletDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mWalletPresenter == null) {
            mWalletPresenter = new WalletPresenter(this);
        }
        return mWalletPresenter;
    }

    /**
     * Adapter whose rows are drawn from the activity's mBuyerMos; the data object passed in by
     * BaseAdapter is not read.
     */
    public class WalletDetailAdapter extends BaseAdapter {

        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(WalletDetailActivity.this, R.layout.item_wallet_detail, null);
            return new WalletDetailViewHolder(view);
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, Object data, int position) {
            WalletDetailViewHolder walletDetailViewHolder = (WalletDetailViewHolder) holder;
            // Reads the row by position from mBuyerMos, which matches the adapter's contents
            // because onSuccess and showEmpty refill or clear both together.
            BuyerMo buyerMo = mBuyerMos.get(position);
            ImageLoaderUtil.loadImage(walletDetailViewHolder.cirBuyerAvatar, buyerMo.avatarUrl);
            walletDetailViewHolder.tvBuyerName.setText(buyerMo.nickName);
            walletDetailViewHolder.tvBuyerTime.setText(buyerMo.payTime);
            // Prices are shown with a leading plus sign, so a price of 9.9 appears as "+9.9".
            walletDetailViewHolder.tvBuyerPrice.setText("+" + buyerMo.price);
        }
    }

    /**
     * Holds the views of one item_wallet_detail row, looked up once when the row is inflated.
     */
    private class WalletDetailViewHolder extends BaseViewHolder {
        RelativeLayout rlItemWalletDetail;
        CircleImageView cirBuyerAvatar;
        TextView tvBuyerName, tvBuyerTime, tvBuyerPrice;

        WalletDetailViewHolder(View itemView) {
            super(itemView);
            rlItemWalletDetail = (RelativeLayout) itemView.findViewById(R.id.rl_item_wallet_detail);
            cirBuyerAvatar = (CircleImageView) itemView.findViewById(R.id.cir_buyer_avatar);
            tvBuyerName = (TextView) itemView.findViewById(R.id.tv_buyer_name);
            tvBuyerTime = (TextView) itemView.findViewById(R.id.tv_buyer_time);
            tvBuyerPrice = (TextView) itemView.findViewById(R.id.tv_buyer_price);
        }
    }

}
