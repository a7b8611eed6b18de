/*
 * Shows a recharge screen with a three-column grid of price strings from a string-array resource,
 * where one cell is highlighted at a time, and two payment rows, aliPay and wxPay, whose check
 * icons are toggled so that only the chosen one is visible. onCreate runs initView, initData and
 * initListener in that order. The adapter and the click handler share checkPosition and
 * pay_method, which together hold the screen's current selection.
 */
package com.abc.agency.baseui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.abc.agency.baseui.R;
import com.blankj.utilcode.util.SizeUtils;

public class RechargeActivity extends ActionBarActivity implements View.OnClickListener {


    /**
     * Values stored in pay_method, which starts at ALIPAY and is changed only by onClick.
     */
    private static final int ALIPAY = 1;
    private static final int WXPAY = 2;
    private int pay_method = ALIPAY;
    /**
     * Adapter position of the highlighted price; starting at 0 means the first price is
     * highlighted when the grid first appears.
     */
    private int checkPosition = 0;
    private Adapter mAdapter;
    /**
     * Stays null until initData loads the resource array, and getItemCount reports zero items
     * while it is null.
     */
    private String[] priceList;

    private RelativeLayout mRlAliPay;
    private RelativeLayout mRlWxPay;
    private ImageView mIvAliPaySelect;
    private ImageView mIvWxPaySelect;
    private RecyclerView mRecyclerView;

    /**
     * Launches with no extras, so a caller only needs a Context.
     */
    public static void startRechargeActivity(Context context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initView has to run first because initData configures mRecyclerView and initListener
        // attaches to the payment rows, and all of these stay null until findViewById fills them.
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mRlAliPay = (RelativeLayout) findViewById(R.id.rl_aliPay);
        mRlWxPay = (RelativeLayout) findViewById(R.id.rl_wxPay);
        mIvAliPaySelect = (ImageView) findViewById(R.id.iv_aliPay_select);
        mIvWxPaySelect = (ImageView) findViewById(R.id.iv_wxPay_select);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initData() {
        showBackIcon();
        setTitle(R.string.recharge_title_str);

        priceList = getResources().getStringArray(R.array.recharge_price_list_item);
        mAdapter = new Adapter();
        // Three cells per row, so six prices fill two rows and seven spill a single cell onto a
        // third row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        mRecyclerView.setAdapter(mAdapter);
    }



    private void initListener() {
        mRlAliPay.setOnClickListener(this);
        mRlWxPay.setOnClickListener(this);
    }

    /**
     * Only the two payment row ids change state. Each one shows its own check icon, hides the
     * other and records the choice, so exactly one icon is visible after either click. Any other
     * id, btn_recharge included, reaches default and changes nothing.
     */
    @Override
    @OnClick({R.id.rl_aliPay, R.id.rl_wxPay, R.id.btn_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_aliPay:
                mIvAliPaySelect.setVisibility(View.VISIBLE);
                mIvWxPaySelect.setVisibility(View.GONE);
                pay_method = ALIPAY;
                break;
            case R.id.rl_wxPay:
                mIvAliPaySelect.setVisibility(View.GONE);
                mIvWxPaySelect.setVisibility(View.VISIBLE);
                pay_method =  WXPAY;
                break;
            default:
                break;
        }
    }

    /**
     * Pads every cell by 5dp on each side, so two neighbouring cells end up 10dp apart while the
     * outer edge of the grid gets 5dp.
     */
    class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin = SizeUtils.dp2px(5);

        public MarginDecoration(Context context) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }

    /**
     * Binds priceList into the grid and paints the cell at checkPosition as selected and every
     * other cell as unselected.
     */
    private class Adapter extends  RecyclerView.Adapter {

        private class ViewHolder extends RecyclerView.ViewHolder{

            private TextView mTvContent;

            public ViewHolder(View view) {
                super(view);
                mTvContent = (TextView) view.findViewById(R.id.tv_content);
                // A tap records the cell's current layout position and rebinds every row, which
                // repaints the old highlight as unselected and the new one as selected.
                mTvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPosition = getLayoutPosition();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.item_recharge_price_view
                    , parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.mTvContent.setText(priceList[position]);
            // Rows are recycled, so both branches set the text colour and background; without the
            // else branch, a reused view would keep the look of the row it last showed.
            if (checkPosition == position) {
                viewHolder.mTvContent.setTextColor(getResources().getColor(R.color.b7));
                viewHolder.mTvContent.setBackgroundResource(R.drawable.common_radius_c1_2dp_full_solid);
            } else {
                viewHolder.mTvContent.setTextColor(getResources().getColor(R.color.b2));
                viewHolder.mTvContent.setBackgroundResource(R.drawable.common_radius_b6_2dp_no_solid);
            }
        }

        @Override
        public int getItemCount() {
            return  priceList != null ? priceList.length : 0;
        }
    }

}
