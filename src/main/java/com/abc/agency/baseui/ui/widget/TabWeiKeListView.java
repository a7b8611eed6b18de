/*
 * Shows a paged micro-lesson list with three filter tabs (type, sort and filter) that share one
 * drop-down popup. Every request goes through the presenter's getFindWeiKeData with a page number
 * and the shared WeiKeFilterMo. Each tab's selection changes that object and then reloads page 1,
 * so choices made in different tabs add up. The presenter replies through onSuccess, onError or
 * showEmpty, passing the requested page as the first argument: page 1 replaces the list and later
 * pages are appended. initData builds the popup views and must run before initListener, which
 * attaches callbacks to them; adapter taps for collect, thumb-up and share go to the presenter or
 * the outer share listener.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.mo.WeiKeFilterMo;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.weike.IWeiKeListView;
import com.abc.agency.baseui.presenter.weike.TabWeiKePresenter;
import com.abc.agency.baseui.ui.activity.MicroTalkListActivity;
import com.abc.agency.baseui.ui.adapter.WeiKeAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import org.norletia.common.util.util.ALog;
import org.norletia.common.util.util.ScreenUtils;

/**
 * 微课列表界面
 */
public class TabWeiKeListView extends BaseView<TabWeiKePresenter> implements IWeiKeListView {
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.fl_type)
    FrameLayout mFlType;
    @BindView(R.id.tv_sort)
    TextView mTvSort;
    @BindView(R.id.fl_sort)
    FrameLayout mFlSort;
    @BindView(R.id.tv_filter)
    TextView mTvFilter;
    @BindView(R.id.fl_filter)
    FrameLayout mFlFilter;
    @BindView(R.id.ll_sort)
    LinearLayout mLlSort;
    @BindView(com.selvevia.bsmeet.room.R.id.recycler_view)
    RefreshLoadRecyclerView mRecyclerView;
    @BindView(R.id.view1)
    View mDivideLine;    //过滤器分割线
    @BindView(R.id.rl_my_course)
    RelativeLayout mRlMyCourse;
    private WeiKeAdapter mWeiKeAdapter;
    /**
     * Last page the presenter reported as loaded. It only changes in onSuccess, so after a failed
     * load-more the next load-more asks for the same page number again.
     */
    private int currentPage = 1;
    private WeiKeTypeSortView mWeiKeTypeSortView; //学员类型
    private WeiKeAllSortView mWeiKeAllSortView;  //全部排序
    private WeiKeFilterView mWeiKeFilterView;   //过滤器
    /**
     * One filter object is shared by every request, so refresh, load-more and retry all reuse
     * whatever type, sort and filter choices are current.
     */
    private WeiKeFilterMo mKeFilterMo;      //过滤的bean
    private ArrayList<SubjectMo> subjectMoArrayList;   //所有的学科分类列表
    private WeiKeFilterPopupWindow mWeiKeFilterPopupWindow;   //微课筛选弹出框

    public TabWeiKeListView(Context context) {
        super(context);
    }

    public TabWeiKeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabWeiKeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tab_wei_ke_layout, this, false);
        // Binds the annotated fields from the inflated tree rather than from this view, so they
        // stay null until initView has run.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    private OnshareListener onshareListener;

    /**
     * @param onshareListener 分享的监听
     */
    public void setOnShareListener(OnshareListener onshareListener) {
        this.onshareListener = onshareListener;
    }


    @Override
    protected void initData() {
        // The three content views and the popup are created first, because initListener attaches
        // listeners to them.
        initPopupWindow();      //初始化弹出框
        mKeFilterMo = new WeiKeFilterMo();
        showContentLoading();
        // The first load asks for currentPage, which is 1 here, with an empty filter. The result
        // arrives later through onSuccess, showEmpty or onError.
        mPresenter.getFindWeiKeData(currentPage, mKeFilterMo);
        mWeiKeAdapter = new WeiKeAdapter(getContext());
        mWeiKeAdapter.setOnWeikeItemListener(new WeiKeAdapter.OnWeiKeItemListener() {

            @Override
            public void onCollect(WeKeListResp.ContentBean contentBean) {
                mPresenter.collectWeiKe(contentBean);
            }

            @Override
            public void onItemClick(SHARE_MEDIA shareMedia, WeKeListResp.ContentBean contentBean) {
                // Share callbacks are forwarded without a null check, so setOnShareListener is
                // expected to be called before any list item can be tapped.
                onshareListener.OnItemClick(shareMedia, contentBean);
            }

            @Override
            public void onShareChat(WeKeListResp.ContentBean contentBean) {
                onshareListener.OnShareChat(contentBean);
            }

            @Override
            public void onThumbUp(WeKeListResp.ContentBean contentBean) {
                mPresenter.thumbUp(contentBean);
            }
        });
        mRecyclerView.setAdapter(mWeiKeAdapter, new LinearLayoutManager(getContext()));

    }

    @Override
    protected TabWeiKePresenter createPresenter() {
        return new TabWeiKePresenter(getContext());
    }

    @Override
    protected void initListener() {
        /*****下拉刷新和上拉加载**********/
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                // Refresh always requests page 1; currentPage goes back to 1 only when that
                // request succeeds.
                mPresenter.getFindWeiKeData(1, mKeFilterMo);
            }

            @Override
            public void onLoadListener() {
                // Asks for the page after the last one loaded, e.g. page 3 after pages 1 and 2
                // succeeded.
                mPresenter.getFindWeiKeData(currentPage + 1, mKeFilterMo);
            }
        });

        // Each tab swaps the popup's content and highlights itself with colour c1 and a select
        // icon, while resetting the other two tabs. The popup is shown only if it is hidden, so
        // tapping another tab while it is open just changes what it contains.
        mFlType.setOnClickListener(v -> {

            mWeiKeFilterPopupWindow.replaceContentView(mWeiKeTypeSortView);
            mTvSort.setTextColor(getContext().getResources().getColor(R.color.b2));
            mTvType.setTextColor(getResources().getColor(R.color.c1));
            mTvFilter.setTextColor(getResources().getColor(R.color.b2));
            setRightDrawable(mTvSort, getResources().getDrawable(R.drawable.screen2_default));
            setRightDrawable(mTvFilter, getResources().getDrawable(R.drawable.screen1_default));
            setRightDrawable(mTvType, getContext().getResources().getDrawable(R.drawable.screen2_select));
            if (!mWeiKeFilterPopupWindow.isShowing()) {
                mWeiKeFilterPopupWindow.showAsDropDown(mDivideLine);
            }
        });

        mFlSort.setOnClickListener(v -> {
            mWeiKeFilterPopupWindow.replaceContentView(mWeiKeAllSortView);
            mTvSort.setTextColor(getContext().getResources().getColor(R.color.c1));
            mTvType.setTextColor(getResources().getColor(R.color.b2));
            mTvFilter.setTextColor(getResources().getColor(R.color.b2));
            setRightDrawable(mTvType, getResources().getDrawable(R.drawable.screen2_default));
            setRightDrawable(mTvFilter, getResources().getDrawable(R.drawable.screen1_default));
            setRightDrawable(mTvSort, getContext().getResources().getDrawable(R.drawable.screen2_select));
            if (!mWeiKeFilterPopupWindow.isShowing()) {
                mWeiKeFilterPopupWindow.showAsDropDown(mDivideLine);
            }

        });

        mFlFilter.setOnClickListener(v -> {
            mWeiKeFilterPopupWindow.replaceContentView(mWeiKeFilterView);
            mTvSort.setTextColor(getContext().getResources().getColor(R.color.b2));
            mTvType.setTextColor(getResources().getColor(R.color.b2));
            mTvFilter.setTextColor(getResources().getColor(R.color.c1));
            setRightDrawable(mTvSort, getResources().getDrawable(R.drawable.screen2_default));
            setRightDrawable(mTvFilter, getResources().getDrawable(R.drawable.screen1_select));
            setRightDrawable(mTvType, getContext().getResources().getDrawable(R.drawable.screen2_default));
            if (!mWeiKeFilterPopupWindow.isShowing()) {
                mWeiKeFilterPopupWindow.showAsDropDown(mDivideLine);
            }

        });

        // Applying a choice stores it in the shared filter, reloads from page 1 and closes the
        // popup. The popup's dismiss listener then restores every tab's default look.
        mWeiKeTypeSortView.setOnSelectCompleteListener((userType, typeTitle) -> {
            mTvType.setText(typeTitle);
            mKeFilterMo.userType = userType;

            mPresenter.getFindWeiKeData(1, mKeFilterMo);

            if (mWeiKeFilterPopupWindow != null) {
                mWeiKeFilterPopupWindow.dismiss();
            }
        });
        mWeiKeAllSortView.setOnSelectCompleteListener((sortType, sortTitle) -> {
            mTvSort.setText(sortTitle);
            mKeFilterMo.sortType = sortType;
            mPresenter.getFindWeiKeData(1, mKeFilterMo);
            if (mWeiKeFilterPopupWindow != null) {
                mWeiKeFilterPopupWindow.dismiss();
            }
        });

        // Each completion overwrites all four filter fields together, then reloads from page 1.
        mWeiKeFilterView.setOnSelectComplete((subjectId, typeID, startTime, endTime) -> {
            mKeFilterMo.subjectIdStr = subjectId;
            mKeFilterMo.microCourseType = typeID;
            mKeFilterMo.startTime = startTime;
            mKeFilterMo.endTime = endTime;
            mPresenter.getFindWeiKeData(1, mKeFilterMo);
            if (mWeiKeFilterPopupWindow != null) {
                mWeiKeFilterPopupWindow.dismiss();
            }
        });

        mRlMyCourse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MicroTalkListActivity.startMyWeikeListActivity(getContext());
            }
        });
    }

    //设置学科科目
    public void setSubjectList(ArrayList<SubjectMo> subjectList) {
        // The list is kept so that initPopupWindow can pass it on if it arrives before the filter
        // view exists; otherwise it is handed over at once.
        subjectMoArrayList = subjectList;
        if (mWeiKeFilterView != null) {
            mWeiKeFilterView.setSubjectList(subjectList);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup when this view leaves the window, so the popup does not stay open after
        // its anchor is gone.
        if (mWeiKeFilterPopupWindow != null) {
            mWeiKeFilterPopupWindow.dismiss();
        }
    }

    public void hideFilterPopup() {
        if (mWeiKeFilterPopupWindow != null)
            mWeiKeFilterPopupWindow.dismiss();
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        mWeiKeTypeSortView = new WeiKeTypeSortView(getContext());
        mWeiKeAllSortView = new WeiKeAllSortView(getContext());
        mWeiKeFilterView = new WeiKeFilterView(getContext());
        mWeiKeFilterPopupWindow = new WeiKeFilterPopupWindow(getContext());
        mWeiKeFilterPopupWindow.setAnimationStyle(R.style.TopSelectAnimationShow);
        mWeiKeFilterPopupWindow.setClippingEnabled(true);
        // Sized to the full screen and dropped below mDivideLine, so it covers the list under the
        // tab bar.
        mWeiKeFilterPopupWindow.setWidth(ScreenUtils.getScreenWidth());
        mWeiKeFilterPopupWindow.setHeight(ScreenUtils.getScreenHeight());
        mWeiKeFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a selection, hideFilterPopup,
                // isShowPopupWindow or detaching. It returns all three tabs to the unselected
                // colour and icon.
                mTvType.setTextColor(getResources().getColor(R.color.b2));
                mTvSort.setTextColor(getResources().getColor(R.color.b2));
                mTvFilter.setTextColor(getResources().getColor(R.color.b2));
                setRightDrawable(mTvType, getResources().getDrawable(R.drawable.screen2_default));
                setRightDrawable(mTvSort, getResources().getDrawable(R.drawable.screen2_default));
                setRightDrawable(mTvFilter, getResources().getDrawable(R.drawable.screen1_default));
            }
        });
        if (subjectMoArrayList != null) {
            mWeiKeFilterView.setSubjectList(subjectMoArrayList);
        }
    }


    /**
     * 设置TextView右边的图标
     *
     * @param textView 设置的Text
     * @param drawable 图标
     */
    public void setRightDrawable(TextView textView, Drawable drawable) {
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; otherwise the bounds could be empty and the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        ALog.d("zc", "setMessages");
        mRecyclerView.refreshComplete();
        // objects[0] is the requested page and objects[1] its response. currentPage takes that
        // page number, so a successful refresh moves it back to 1.
        if (objects[0] instanceof Integer) {
            currentPage = (Integer) objects[0];
            if (objects[1] instanceof WeKeListResp) {
                WeKeListResp weKeListResp = (WeKeListResp) objects[1];
                // A page with data turns loading-more back on; only showEmpty on a later page sets
                // noMore(true).
                mRecyclerView.noMore(false);
                if (mWeiKeAdapter != null) {
                    // Page 1 replaces the list; any other page is appended, e.g. page 2's items go
                    // after page 1's.
                    if (currentPage == 1) {
                        mWeiKeAdapter.clear();
                    }
                    mWeiKeAdapter.addAll(weKeListResp.data.content);
                    mRecyclerView.hideFootView();
                }

            }
        }
    }

    @Override
    public void onError(Object... objects) {
        super.onError(objects);
        if (objects[0] instanceof Integer) {
            // A failed first page empties the list and shows a failure state whose retry button
            // asks for page 1 again with the current filter. A failed later page keeps the loaded
            // items and passes objects[1], which is cast to Throwable, to setFail.
            if ((int) objects[0] == 1) {
                if (mRecyclerView == null || mWeiKeAdapter == null) return;
                mRecyclerView.refreshComplete();
                mWeiKeAdapter.clear();
                mWeiKeAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete();
                mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.loading_fail), true, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.getFindWeiKeData(1, mKeFilterMo);
                    }
                }, getContext().getResources().getString(R.string.player_again));
                mRecyclerView.setEmptyImage(R.drawable.nowifi);
            } else {
                mRecyclerView.setFail((Throwable) objects[1]);
            }
        }
    }

    @Override
    public void showEmpty(Object... objects) {
        super.showEmpty(objects);
        hideContentLoading();
        if (objects[0] instanceof Integer) {
            // An empty page 1 means no lessons match, so the list is cleared and an empty state
            // with no retry button is shown. An empty later page only marks the end of the list.
            if ((Integer) objects[0] == 1) {
                if (mRecyclerView == null) return;
                mRecyclerView.refreshComplete();
                if (mWeiKeAdapter != null) {
                    mWeiKeAdapter.clear();
                    mWeiKeAdapter.notifyDataSetChanged();
                }

                mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.there_no_wei_ke), false, null);
                mRecyclerView.setEmptyImage(R.drawable.none_mirco_lesson);
            } else {
                mRecyclerView.noMore(true);
            }
        }
    }

    /**
     * Closes the popup if it is open and reports whether it did, so a caller can tell the call was
     * handled. It returns false and does nothing when the popup is already closed.
     */
    public boolean isShowPopupWindow() {
        if (mWeiKeFilterPopupWindow != null && mWeiKeFilterPopupWindow.isShowing()) {
            mWeiKeFilterPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onCollectResult(int collectCount, boolean isCollect) {
        // The result is passed to the adapter, which holds the item state; before initData the
        // adapter is null and the result is dropped.
        if (mWeiKeAdapter != null)
            mWeiKeAdapter.setOnItemCollectResult(collectCount,isCollect);
    }

    @Override
    public void onThumbUpResult(int thumbUpCount, boolean isThumbUp) {
        if (mWeiKeAdapter != null)
            mWeiKeAdapter.onThumbUpResult(thumbUpCount,isThumbUp);
    }

    @Override
    public void getSubjectList(SubjectListResp respList) {
    }

    /**
     * Implemented by the host to carry out sharing. OnItemClick receives the chosen platform and
     * the lesson, while OnShareChat receives only the lesson.
     */
    public interface OnshareListener {
        void OnItemClick(SHARE_MEDIA share, WeKeListResp.ContentBean bean);

        void OnShareChat(WeKeListResp.ContentBean bean);
    }
}
