/*
 * Shows the user's wallet: a styled lifetime total and a list of income entries, which can be
 * narrowed to one month. Every request goes through WalletPresenter.getMonthIncome with a type
 * tag, and the result comes back to onSuccess or showEmpty with that tag in objs[0] and the
 * response in objs[1]. The flag mRequestMonth starts false (all-time mode). It flips to true once
 * a month picked in WalletTimePickActivity returns a result. Pull-to-refresh repeats whichever
 * mode is active. Rows use one of two holders, chosen by entry type 9, and each shows a month
 * header only when its date string differs from the row above.
 */
package com.abc.agency.baseui.ui.activity.user.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.IncomeMo;
import com.abc.agency.baseapi.mo.MonthIncomeMo;
import com.abc.agency.baseapi.resp.wallet.MonthIncomeResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.wallet.WalletPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.utils.CommonUtil;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends ActionBarActivity<WalletPresenter> {


    /**
     * Type tags sent to the presenter and echoed back as objs[0]. This lets one pair of callbacks
     * tell a single-month result from an all-time result.
     */
    public static final int TYPE_MONTH_INCOME = 0x100;
    public static final int TYPE_TOTAL_INCOME = 0x101;

    /**
     * Request code that marks results from WalletTimePickActivity in onActivityResult.
     */
    private static final int TIME_PICK_REQUEST = 1;

    /**
     * Flattened entries from the latest response, filled in the same order as the adapter's data.
     * WalletViewHolder's click handler indexes this list by layout position, so the two must stay
     * aligned.
     */
    private ArrayList<IncomeMo> mIncomeMos = new ArrayList<>();
    private WalletListAdapter mWalletListAdapter;

    private SimplePaddingDecoration mSimplePaddingDecoration;

    /**
     * Month string from the picker. It is null until a month is chosen, and is then reused by
     * refresh and shown in tvMonth.
     */
    private String mSelectDate;

    /**
     * False means all-time mode. It is set to true on a month result, whether that result has data
     * or is empty, and nothing shown sets it back. Once true, refresh asks for the month, and the
     * first row hides its month header.
     */
    private boolean mRequestMonth = false;
    private TextView mTvContactAgency;

    /**
     * Label prefixes and their colors, read once in initView and used by setData for subscription
     * rows.
     */
    private String textName;
    private String textTime;
    private String textType;
    private int textColor;
    private int contentColor;

    ImageView ivBack;
    TextView tvTitle;
    ImageView ivTimePick;
    TextView tvWalletTotal;
    RelativeLayout rlMonth;
    TextView tvMonth;
    TextView tvMonthIncome;
    RefreshLoadRecyclerView walletRecyclerView;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarVisibility(View.VISIBLE);
        tintManager.setTintColor(R.drawable.gradient_main_tab);

        setContentView(R.layout.ac_wallet);

        initView();
        initData();
        initListener();

        CrashReport.setUserSceneTag(this, 62977);
        // The all-time request has already been issued in initData, so the loader covers the wait
        // for its reply. showEmpty hides it explicitly.
        showContentLoading();
    }

    private void initView() {
        hideTitleBar();
        textTime = getString(R.string.subscribe_time);
        textName = getString(R.string.subscribe_name);
        textType = getString(R.string.subscribe_type);
        textColor = getResources().getColor(R.color.b3);
        contentColor = getResources().getColor(R.color.b1);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivTimePick = findViewById(R.id.iv_time_pick);
        tvWalletTotal = findViewById(R.id.tv_wallet_total);
        mTvContactAgency = findViewById(R.id.tv_contact_agency);
        rlMonth = findViewById(R.id.rl_month);
        tvMonth = findViewById(R.id.tv_month);
        tvMonthIncome = findViewById(R.id.tv_month_income);
        walletRecyclerView = findViewById(R.id.wallet_recycler_view);
    }

    private void initData() {
        tvTitle.setText(getString(R.string.mine_wallet));
        mWalletListAdapter = new WalletListAdapter();
        mSimplePaddingDecoration = new SimplePaddingDecoration(this);
        // This RefreshLoadRecyclerView overload takes the adapter and layout manager together. The
        // padding decoration goes on the inner RecyclerView.
        walletRecyclerView.setAdapter(mWalletListAdapter, new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        walletRecyclerView.getRecyclerView().addItemDecoration(mSimplePaddingDecoration);

        // The first load is always all-time, with no date.
        mPresenter.getMonthIncome(TYPE_TOTAL_INCOME, null);

        String orgMobile = SharePreferencesUtil.getInstance(this).getUserMo().orgMobile;
        // The contact-agency text is filled in only when the stored user has an org mobile number.
        // Otherwise the layout's text stays as it is.
        if (!TextUtils.isEmpty(orgMobile)) {
            mTvContactAgency.setText(getString(R.string.please_contact_agency_to_jiesuan, orgMobile));

        }
    }

    private void initListener() {
        ivBack.setOnClickListener(view -> finish());
        ivTimePick.setOnClickListener(view -> {
            Intent intent = new Intent(this, WalletTimePickActivity.class);
            startActivityForResult(intent, TIME_PICK_REQUEST);
        });
        walletRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // Refresh repeats the last successful mode. After any month result it re-requests
                // mSelectDate rather than the all-time list.
                if (mRequestMonth) {
                    mPresenter.getMonthIncome(TYPE_MONTH_INCOME, mSelectDate);
                } else {
                    mPresenter.getMonthIncome(TYPE_TOTAL_INCOME, null);
                }
            }

            @Override
            public void onLoadListener() {
            }
        });
    }

    @Override
    public void onSuccess(Object... objs) {
        super.onSuccess(objs);
        // objs[0] must be an Integer tag. Tags other than the two constants fall through both
        // branches, and nothing happens.
        int type = (int) objs[0];
        if (type == TYPE_MONTH_INCOME) {
            if (objs[1] instanceof MonthIncomeResp) {
                mRequestMonth = true;
                MonthIncomeResp incomeResp = (MonthIncomeResp) objs[1];
                rlMonth.setVisibility(View.VISIBLE);
                tvMonth.setText(mSelectDate);
                // Month mode reads only the first element of teacherIncomeDetail, for both the
                // header amount and the list entries.
                tvMonthIncome.setText(getString(R.string.month_income, CommonUtil.getRealPrice(incomeResp.data.teacherIncomeDetail.get(0).monthIncome)));
                mIncomeMos.clear();
                MonthIncomeMo monthIncomeMo = incomeResp.data.teacherIncomeDetail.get(0);
                mIncomeMos.addAll(monthIncomeMo.teacherIncome);
                // Marks the list complete, so the load-more footer is not offered.
                walletRecyclerView.noMore(true);
                if (mWalletListAdapter != null) {
                    mWalletListAdapter.clear();
                    mWalletListAdapter.addAll(mIncomeMos);
                    mWalletListAdapter.notifyDataSetChanged();
                    walletRecyclerView.setEmptyShowing(false);
                    walletRecyclerView.hideFootView();
                }
            }
        } else if (type == TYPE_TOTAL_INCOME) {
            if (objs[1] instanceof MonthIncomeResp) {
                MonthIncomeResp incomeResp = (MonthIncomeResp) objs[1];
                mIncomeMos.clear();
                // Concatenates every month group in response order. Entries of the same month
                // therefore sit next to each other, which the holders' header logic depends on.
                for (int i = 0; i < incomeResp.data.teacherIncomeDetail.size(); i++) {
                    MonthIncomeMo monthIncomeMo = incomeResp.data.teacherIncomeDetail.get(i);
                    mIncomeMos.addAll(monthIncomeMo.teacherIncome);
                }

                double mConsultNum = incomeResp.data.allIncome;
                // The total is built as two spans: the "￥" sign at absolute size 25 and the
                // amount, formatted by CommonUtil.getRealPrice, at size 40.
                List<Span> spans = new ArrayList<>();
                spans.add(new Span.Builder("￥").absoluteSize(25).build());
                spans.add(new Span.Builder(CommonUtil.getRealPrice(mConsultNum)).absoluteSize(40).build());
                CharSequence formattedText = Trestle.getFormattedText(spans);
                tvWalletTotal.setText(formattedText);
                walletRecyclerView.noMore(true);
                if (mWalletListAdapter != null) {
                    mWalletListAdapter.clear();
                    mWalletListAdapter.addAll(mIncomeMos);
                    mWalletListAdapter.notifyDataSetChanged();
                    walletRecyclerView.setEmptyShowing(false);
                    walletRecyclerView.hideFootView();
                }
            }
        }
    }

    @Override
    public void showEmpty(Object... objs) {
        hideContentLoading();
        int type = (int) objs[0];
        if (type == TYPE_MONTH_INCOME) {
            mRequestMonth = true;
            rlMonth.setVisibility(View.VISIBLE);
            tvMonth.setText(mSelectDate);
            tvMonthIncome.setText(getString(R.string.month_income, "0"));
            walletRecyclerView.noMore(true);
            walletRecyclerView.setEmptyShowing(true, getString(R.string.no_relate_data), "");
            walletRecyclerView.setEmptyImage(R.drawable.ic_ls_purse_default);
            if (mWalletListAdapter != null) {
                mIncomeMos.clear();
                mWalletListAdapter.clear();
                mWalletListAdapter.notifyDataSetChanged();
            }
        } else if (type == TYPE_TOTAL_INCOME) {
            walletRecyclerView.noMore(true);
            walletRecyclerView.setEmptyShowing(true, getString(R.string.no_income), "");
            walletRecyclerView.setEmptyImage(R.drawable.ic_ls_purse_default);
            if (mWalletListAdapter != null) {
                mIncomeMos.clear();
                mWalletListAdapter.clear();
                mWalletListAdapter.notifyDataSetChanged();
            }

            List<Span> spans = new ArrayList<>();
            spans.add(new Span.Builder("￥").absoluteSize(25).build());
            spans.add(new Span.Builder(CommonUtil.getRealPrice(0.0)).absoluteSize(40).build());
            CharSequence formattedText = Trestle.getFormattedText(spans);
            tvWalletTotal.setText(formattedText);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick starts a month request. A cancelled picker leaves mode and date
        // unchanged.
        if (requestCode == TIME_PICK_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picked month comes under the extra key "wallet_select_date". The intent is
            // assumed to be present whenever the result is RESULT_OK.
            mSelectDate = data.getStringExtra("wallet_select_date");
            mPresenter.getMonthIncome(TYPE_MONTH_INCOME, mSelectDate);
        }
    }

    @Override
    protected WalletPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new WalletPresenter(this);
        }
        return mPresenter;
    }

    /**
     * Shows firstText in textColor followed by lastText in contentColor, for example the time
     * label followed by the entry's start time.
     */
    public void  setData(TextView textView,String firstText,String lastText){
        textView.setText(CommonUtil.diffColorString(firstText,lastText,textColor,contentColor));
    }

    @Override
    public boolean isCustomizeTinBar() {
        return true;
    }

    /**
     * Row holder for subscription entries (type 9). Its view fields are filled by the companion
     * binding class through ButterKnife.bind.
     */
    class WalletSubscribeViewHolder extends BaseViewHolder {
        @BindView(R.id.view_diver)
        View viewDiver;
        @BindView(R.id.tv_subscribe_type)
        TextView tvSubscribeType;
        @BindView(R.id.tv_subscribe_user)
        TextView tvSubscribeUser;
        @BindView(R.id.tv_subscribe_time)
        TextView tvSubscribeTime;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_month)
        TextView tvMonth;


        public WalletSubscribeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Decides the month header by comparing dates with the previous adapter item. With date
         * strings A, A, B in all-time mode, row 0 shows A, row 1 hides its header, and row 2 shows
         * B. In month mode row 0 hides it, because the month is already shown above the list.
         */
        public void bindData(IncomeMo mo, int position) {
            if (getLayoutPosition() == 0) {
                if (!mRequestMonth) {
                    viewDiver.setVisibility(View.VISIBLE);
                    tvMonth.setVisibility(View.VISIBLE);
                    tvMonth.setText(mo.teacherIncomeDateStr);

                } else {
                    viewDiver.setVisibility(View.GONE);
                    tvMonth.setVisibility(View.GONE);

                }
            } else {
                // Looks up the item at position - 1 in the adapter's data. This assumes position
                // counts data items only.
                IncomeMo incomeMo = mWalletListAdapter.getData().get(position - 1);
                String last = incomeMo.teacherIncomeDateStr;
                String now = mo.teacherIncomeDateStr;
                // now.equals requires a non-null date string on the current entry.
                if (now.equals(last)) {
                    viewDiver.setVisibility(View.GONE);
                    tvMonth.setVisibility(View.GONE);
                } else {
                    viewDiver.setVisibility(View.VISIBLE);
                    tvMonth.setVisibility(View.VISIBLE);
                    tvMonth.setText(mo.teacherIncomeDateStr);
                }
            }
            // The subscription row prints totalIncome with String.valueOf, not
            // CommonUtil.getRealPrice as the course row does.
            tvPrice.setText(getString(R.string.rmb, String.valueOf(mo.totalIncome)));
            setData(tvSubscribeTime,textTime,mo.startTime);
            setData(tvSubscribeType,textType,mo.mealName);
            setData(tvSubscribeUser,textName,mo.name);
        }

    }

    /**
     * Row holder for course and class entries. Its views are looked up by hand in the constructor.
     */
    private class WalletViewHolder extends BaseViewHolder {
        TextView tvMonth;
        CustomTitleLayout tvCourseName;
        TextView tvCourseTime;
        TextView tvApplyNum;
        TextView tvPrice;
        FrameLayout flMonth;
        LinearLayout llItemWallet;

        public WalletViewHolder(View itemView) {
            super(itemView);
            llItemWallet = itemView.findViewById(R.id.ll_item_wallet);
            flMonth = itemView.findViewById(R.id.fl_month);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvCourseName = itemView.findViewById(R.id.tv_course_name);
            tvCourseTime = itemView.findViewById(R.id.tv_course_time);
            tvApplyNum = itemView.findViewById(R.id.tv_apply_num);
            tvPrice = itemView.findViewById(R.id.tv_price);
            // The click reads the entry from mIncomeMos at the layout position. Type 1 opens
            // details by courseId with -1 for the class. Type 2 opens by classId with -1 for the
            // course. Any other type does nothing.
            llItemWallet.setOnClickListener(view -> {
                IncomeMo incomeMo = mIncomeMos.get(getLayoutPosition());
                int type = incomeMo.type;
                if (type == 1) {
                    WalletDetailActivity.startWalletDetailActivity(WalletActivity.this, -1, incomeMo.courseId);
                } else if (type == 2) {
                    WalletDetailActivity.startWalletDetailActivity(WalletActivity.this, incomeMo.classId, -1);
                }
            });
        }

        public void bindData(IncomeMo mo, int position) {
            // Uses the same month-header rule as WalletSubscribeViewHolder, but toggles the whole
            // flMonth container.
            if (getLayoutPosition() == 0) {
                if (mRequestMonth) {
                    flMonth.setVisibility(View.GONE);
                } else {
                    flMonth.setVisibility(View.VISIBLE);
                    tvMonth.setText(mo.teacherIncomeDateStr);
                }
            } else {
                IncomeMo incomeMo = mWalletListAdapter.getData().get(position - 1);
                String last = incomeMo.teacherIncomeDateStr;
                String now = mo.teacherIncomeDateStr;
                if (now.equals(last)) {
                    flMonth.setVisibility(View.GONE);
                } else {
                    flMonth.setVisibility(View.VISIBLE);
                    tvMonth.setText(mo.teacherIncomeDateStr);
                }
            }
            // Course entries (type 1) pass the first character of subjectStr, or "" when it is
            // null or empty, along with subjectId. All other entries pass true, an empty subject and 1L.
            if (mo.type == 1) {
                tvCourseName.setTitleText(false, mo.name, null != mo.subjectStr && mo.subjectStr.length() > 0 ?
                        mo.subjectStr.substring(0, 1) : "", mo.subjectId);
            } else {
                tvCourseName.setTitleText(true, mo.name, "", 1L);
            }
            tvCourseTime.setText(mo.startTime);
            tvApplyNum.setText(String.valueOf(mo.enterCount));
            tvPrice.setText(getString(R.string.rmb, CommonUtil.getRealPrice(mo.totalIncome)));

        }

    }

    /**
     * Supplies both row kinds from one IncomeMo list. getItemViewType maps each entry to 9 or 1,
     * and createCustomViewHolder and bindCustomViewHolder must agree with that mapping for the
     * casts to hold.
     */
    public class WalletListAdapter extends BaseAdapter<IncomeMo, BaseViewHolder> {

        // Item type 9 marks a subscription income entry
        @Override
        public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;
            if (viewType == 9) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscirbe_wallet, parent, false);
                viewHolder = new WalletSubscribeViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet, parent, false);
                viewHolder = new WalletViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseViewHolder holder, IncomeMo data, int position) {
            // The cast matches the holder picked in createCustomViewHolder for the same view type.
            if (getItemViewType(position) == 9) {
                ((WalletSubscribeViewHolder) holder).bindData(data, position);
            } else {
                ((WalletViewHolder) holder).bindData(data, position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A base type of 0 marks a data row, and it is remapped to 9 for subscriptions or 1
            // otherwise. Any nonzero base type is returned unchanged.
            int oldType = super.getItemViewType(position);
            if (oldType == 0) {
                IncomeMo mo = getData().get(position);
                if (mo.type == 9) {
                    return 9;
                }
                return 1;
            }
            return oldType;
        }

    }

}
