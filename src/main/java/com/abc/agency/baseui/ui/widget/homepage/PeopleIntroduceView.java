/*
 * Shows a person's profile header above a paged list of their micro talks in a pull-to-refresh
 * list, and serves as the view the presenter fills with results. Adapter position 0 is reserved
 * for the header data, which HeadViewHolder renders through the adapter's custom holder hooks;
 * later positions hold MicroMo items. Requests start once a teacher id other than -1 is set.
 * Refresh asks for page 1 and load-more asks for pageNo + 1. setUserMicroList stores the returned
 * page number and, on page 1, the total. A page-1 response rebuilds the list with the stored
 * userData as its first row, so header data given to setData survives refreshes.
 */
package com.abc.agency.baseui.ui.widget.homepage;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.resp.HomePageResp;
import com.abc.agency.baseapi.resp.weiTalk.RecommendWeiTalkResponse;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.weitalk.IWeiTalkView;
import com.abc.agency.baseui.presenter.weitalk.OnWeiTalkListener;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkHelper;
import com.abc.agency.baseui.presenter.weitalk.WeiTalkPresenter;
import com.abc.agency.baseui.ui.activity.weitalk.WeiTalkerTeacherActivity;
import com.abc.agency.baseui.ui.adapter.WeiTalkAdapter;
import com.abc.agency.baseui.ui.widget.BaseView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SwipyAppBarScrollListener;
import com.norletia.imkit.util.IMUtil;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.List;

public class PeopleIntroduceView extends BaseView<WeiTalkPresenter> implements RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener,
        WeiTalkAdapter.ICustomViewHolder, IWeiTalkView {

    /**
     * Collapsed height of the signature text, in lines; text longer than this gets the expand
     * toggle.
     */
    public static final int LINE_COUNT = 5;
    private RefreshLoadRecyclerView recyclerView;

    private OnWeiTalkListener onWeiTalkListener;
    /**
     * -1 means no teacher yet; initData, refresh and load-more send no request while it holds.
     */
    private long teacherId = -1;
    private WeiTalkAdapter mAdapter;
    /**
     * Last page number reported by the presenter; load-more requests the one after it.
     */
    private int pageNo = 1;

    /**
     * Item count from the latest page-1 response, shown in the header hint when it is non-zero.
     */
    private int total = 0;


    private HomePageResp.DataBean userData;
    private WeiTalkHelper weiTalkHelper;

    public void setOnWeiTalkListener(OnWeiTalkListener onWeiTalkListener) {
        this.onWeiTalkListener = onWeiTalkListener;
        // The helper exists only after initData ran with a teacher id; a listener set before that
        // is handed over when initData builds the helper.
        if (weiTalkHelper != null) {
            weiTalkHelper.setWeiTalkListener(onWeiTalkListener);
        }
    }

    public PeopleIntroduceView(Context context) {
        this(context, null);
    }

    public PeopleIntroduceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PeopleIntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView() {
        recyclerView = new RefreshLoadRecyclerView(getContext());
        setBackgroundResource(R.color.b7);
        mAdapter = new WeiTalkAdapter(getContext());
        mAdapter.setCustomViewHolder(this);
        mAdapter.setShowTeacherName(false);
        recyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setOnRefreshLoadRecyclerViewListener(this);
        // The null placeholder reserves position 0 for the header row, so setData can replace it
        // in place before any list data arrives.
        mAdapter.add(null);
        return recyclerView;
    }


    @Override
    protected void initData() {
        if (teacherId != -1) {
            weiTalkHelper = new WeiTalkHelper(getContext(), mAdapter, mPresenter, onWeiTalkListener);
            mPresenter.getUserMicroList(pageNo, teacherId);
        }
    }

    @Override
    protected WeiTalkPresenter createPresenter() {
        return new WeiTalkPresenter(getContext());
    }

    public void setData(HomePageResp.DataBean userData) {
        // Replaces the header slot and redraws only that row; userData is also kept so a later
        // page-1 response can put it back after clearing.
        mAdapter.getData().set(0, userData);
        mAdapter.notifyItemChanged(0);
        this.userData = userData;
    }

    /**
     * toolbar 联动效果
     *
     * @param appBarLayout
     */
    public void setAppBarLayout(AppBarLayout appBarLayout) {
        if (recyclerView != null) {
            // Ties the app bar to this list's scrolling; nothing is attached if initView has not
            // run yet.
            recyclerView.getRecyclerView().addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, recyclerView.getRefreshView(), recyclerView.getRecyclerView()));
        }
    }

    @Override
    public void onRefreshListener() {
        // Refresh asks for page 1; pageNo itself changes only when the response arrives.
        if (teacherId != -1)
            mPresenter.getUserMicroList(1, teacherId);
    }

    @Override
    public void onLoadListener() {
        // With pageNo at 2 this requests page 3; a failed request leaves pageNo at 2, so the next
        // load-more asks for page 3 again.
        if (teacherId != -1)
            mPresenter.getUserMicroList(pageNo + 1, teacherId);
    }


    //添加xml中viewHolder视图
    @Override
    public BaseViewHolder getViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.head_view_home_wei_talk, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void bindData(BaseViewHolder holder, Object data) {
        ((HeadViewHolder) holder).bindData(data);
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
        // Requests at once with the current pageNo, which is 1 unless a response has already
        // changed it.
        mPresenter.getUserMicroList(pageNo, teacherId);

    }

    @Override
    public void setUserMicroList(int pageNo, int total, List<MicroMo> list) {
        recyclerView.refreshComplete();
        this.pageNo = pageNo;
        // Page 1 replaces everything: the list is cleared, the stored header goes back at position
        // 0, and total is updated; later pages only append.
        if (pageNo == 1) {
            this.total = total;
            mAdapter.clear();
            mAdapter.add(userData);
        }
        mAdapter.addAll(list);
    }

    @Override
    public void noMoreMicroList() {
        recyclerView.noMore(true);
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
        // Ends the refresh or load indicator on failure; the null check is needed because
        // recyclerView exists only after initView.
        if (recyclerView != null)
            recyclerView.refreshComplete();
    }

    /**
     * Non-static, so binding and click handling can read the outer view's userData, teacherId and
     * total.
     */
    class HeadViewHolder extends BaseViewHolder {

        @BindView(R.id.select_all)
        TextView tvSelectAll;
        @BindView(R.id.tv_wj_title_hint)
        TextView tvWjTitleHint;
        @BindView(R.id.tv_wj_title)
        TextView tvWjTitle;

        @BindView(R.id.tv_wjs_title_hint)
        TextView tvWjsTitleHint;

        @BindView(R.id.tv_apply_wei_talk)
        TextView tvApplyWeiTalk;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvSelectAll.setMaxLines(LINE_COUNT);
            tvSelectAll.setOnClickListener(v -> {
                // If the last line shows no ellipsis, the text is fully visible, so this collapses
                // it to LINE_COUNT lines; otherwise it lifts the limit and switches the label and
                // arrow to the close state.
                if (tvWjTitle.getLayout().getEllipsisCount(tvWjTitle.getLineCount() - 1) == 0) {
                    tvWjTitle.setMaxLines(LINE_COUNT);
                    tvSelectAll.setText(R.string.select_all);

                    tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open_green, 0);
                } else {
                    tvWjTitle.setMaxLines(Integer.MAX_VALUE);
                    tvSelectAll.setText(R.string.close_select_all);
                    tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_green, 0);
                }
            });


            tvWjsTitleHint.setText(R.string.about_wjs);
            tvApplyWeiTalk.setOnClickListener(v -> {
                // Status 3 logs one extra click event before the shared event; the apply screen is
                // then opened and receives the status.
                if (userData.microTalkTeacherStatus == 3) {
                    // 申请微讲师入口-点击
                    ABCDotUtil.onEvent("zhuye_applyweijiangshi_click");
                }
                ABCDotUtil.onEvent("weijiangshiIfoSet_enter");
                WeiTalkerTeacherActivity.startApplyActivity(getContext(), userData.microTalkTeacherStatus);
            });
        }

        public void bindData(Object data) {
            HomePageResp.DataBean bean = (HomePageResp.DataBean) data;
            if (bean!=null){
                if (!TextUtils.isEmpty(bean.sign)) {
                    tvWjTitle.setText(bean.sign);
                    // The check runs in a posted task so the layout and line count reflect the new
                    // text. The toggle is hidden only when the text fits in LINE_COUNT lines with
                    // nothing cut off: four unclipped lines hide it, while seven lines show it and
                    // collapse the text to five.
                    tvWjTitle.post(() -> {
                        if (tvWjTitle.getLayout().getEllipsisCount(tvWjTitle.getLineCount() - 1) <= 0 && tvWjTitle.getLineCount() <= LINE_COUNT) {
                            tvSelectAll.setVisibility(GONE);
                        } else {
                            tvSelectAll.setVisibility(VISIBLE);
                            tvWjTitle.setMaxLines(LINE_COUNT);
                            tvWjTitle.setMaxLines(LINE_COUNT);
                            tvSelectAll.setText(R.string.select_all);
                            tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open_green, 0);
                        }
                    });
                } else {
                    tvWjTitle.setText(getContext().getString(R.string.signal_empty));
                }

            }


            // The apply entry appears only on the signed-in user's own page, where teacherId
            // equals the IM user's id.
            if (teacherId != IMUtil.getInstance().getUserInfo().id) {
                tvApplyWeiTalk.setVisibility(GONE);
            } else if (bean!=null){
              // isMicroTalkTeacher equal to 1 takes precedence over the status. Otherwise the
              // status picks the text and icons, and any value other than 0, 2 or 3 hides the
              // entry.
              if(bean.isMicroTalkTeacher==1){//是微讲师
                  tvApplyWeiTalk.setVisibility(VISIBLE);
                  tvApplyWeiTalk.setText(R.string.wei_talk_teacher_success);
                  tvApplyWeiTalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_review_wei_talk, 0, R.drawable.ic_arrow_right_c9, 0);
              } else {
                  switch (bean.microTalkTeacherStatus) {
                      case 0:
                          tvApplyWeiTalk.setVisibility(VISIBLE);
                          tvApplyWeiTalk.setText(R.string.review_wei_talk);
                          tvApplyWeiTalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_review_wei_talk, 0, R.drawable.ic_arrow_right_c9, 0);
                          break;
                      case 2:
                          tvApplyWeiTalk.setVisibility(VISIBLE);
                          tvApplyWeiTalk.setText(R.string.review_wei_talk_turn_down);
                          tvApplyWeiTalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_review_wei_talk, 0, R.drawable.ic_arrow_right_c9, 0);
                          break;
                      case 3:
                          tvApplyWeiTalk.setVisibility(View.VISIBLE);
                          tvApplyWeiTalk.setText(R.string.apply_wei_talk_tips);
                          tvApplyWeiTalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hight_level, 0, R.drawable.ic_arrow_right_c9, 0);
                          break;
                      default:
                          tvApplyWeiTalk.setVisibility(GONE);
                      break;
                  }
              }
            }
            // total comes from the latest page-1 response; a header bound before any response sees
            // 0 and hides the hint.
            if (total != 0) {
                tvWjTitleHint.setVisibility(VISIBLE);
                tvWjTitleHint.setText(tvWjTitleHint.getContext().getString(R.string.ta_wj, total));
            } else {
                tvWjTitleHint.setVisibility(GONE);
            }
        }
    }


    @Override
    public boolean canShowCustomViewHolder(int position) {
        // Only position 0 uses HeadViewHolder; every other row uses the adapter's own holders.
        return position == 0;
    }

    public MicroMo getData(int position) {
        // Position 0 is the header slot, so list items sit at position 1 and above.
        return (MicroMo) mAdapter.getData().get(position);
    }

    public void setIsShowFree(boolean tag) {
        mAdapter.setIsShowFree(tag);
    }

    @Override
    public void showMicroListEmpty() {
    }

    @Override
    public void setRecommendData(int position, RecommendWeiTalkResponse.DataBean data) {

    }

    public void setIsShowTop(boolean isShowTop) {
        mAdapter.setIsShowTop(isShowTop);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
