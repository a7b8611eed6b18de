/*
 * Shows a pull-to-refresh, load-more list of courses as a LinearLayout, with sort and filter
 * dropdowns, a back-to-top button and a join-live action on each row. The owner pushes results in
 * through setData, setFail, noMore, showEmptyView and showErrorView, and receives user actions
 * back through onRefreshListener: refresh, load more, the chosen sort id and the filter values. A
 * StatusChangeDepends observer feeds changed CourseMo objects into notifyItemDataChanged, which
 * replaces or removes the matching row. The observer is added during construction, added again on
 * attach and removed on detach. Construction must inflate and bind the views before the popups and
 * listeners are set up, because those listeners use both.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ann.CourseStatus;
import com.abc.agency.baseui.controller.StatusChangeDepends;
import com.abc.agency.baseui.ui.adapter.FindClassAdapter;
import com.abc.agency.baseui.ui.widget.share.SortPopupWindow;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.live.ABCLiveUIHelp;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ScreenUtils;

/**
 * 推荐课程列表
 */
public class BoutiqueClassLayout extends LinearLayout {

    private Context mContext;

    /**
     * Created in init; the methods that use it still check for null before touching rows.
     */
    private FindClassAdapter mAdapter;

    /**
     * These view fields are filled by ButterKnife.bind in init from the inflated layout; they are
     * null before that call.
     */
    @BindView(R.id.recyclerview)
    RefreshLoadRecyclerView mRecyclerView;
    @BindView(R.id.fl_float_up)
    FrameLayout flFloatUp;
    @BindView(R.id.fl_sort)
    FrameLayout mFlSort;
    @BindView(R.id.fl_filter)
    FrameLayout mFlFilter;
    @BindView(R.id.ll_sort)
    LinearLayout mLlSort;
    @BindView(R.id.tv_sort)
    TextView mTvSort;
    @BindView(R.id.tv_filter)
    TextView mTvFilter;
    /**
     * Both popups drop down from this view, so they open just below it.
     */
    @BindView(R.id.view)
    View lineView;

    /**
     * Every call site checks for null, so user actions are dropped until setOnRefreshListener is
     * called.
     */
    private  onRefreshListener listener;
    private SortPopupWindow mSortPopupWindow;
    private FilterPopupWindow mFilterPopupWindow;

    /**
     * Kept in a field so the same instance can be deleted and added again on attach and detach.
     */
    private StatusChangeDepends.CourseMoObserver mCourseMoObserver;


    public BoutiqueClassLayout(Context context) {
        this(context, null);
    }

    public BoutiqueClassLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoutiqueClassLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain here, so every instance inflates its layout and wires
        // its listeners at construction.
        init();
    }

    /**
     * Page 1 clears before appending, so it replaces the list and later pages extend it; for
     * example, 10 items on page 1 then 10 on page 2 give 20 rows, and a new page 1 of 10 gives 10.
     * The end-of-list state is reset first so loading can resume after noMore.
     */
    public void setData(List list, int page) {
        mRecyclerView.noMore(false);
        if (mAdapter != null) {
            if (page == 1) mAdapter.clear();
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.hideFootView();
        }
    }

    /**
     * Passes the failure only to the list view; rows already shown stay in the adapter.
     */
    public void setFail(Throwable throwable) {
        if (mRecyclerView!=null){
            mRecyclerView.setFail(throwable);
        }

    }

    /**
     * Scans every row whose id equals courseMo.id by ==. A status other than COMPLETE replaces the
     * row in place and refreshes just that position; COMPLETE removes the row.
     */
    public void notifyItemDataChanged(CourseMo courseMo){
        if (mAdapter != null){
            List<CourseMo> courseMoList = mAdapter.getData();
            for (int i = 0; i < courseMoList.size(); i++) {
                if (courseMoList.get(i).id == courseMo.id){
                    if (courseMo.courseStatus != CourseStatus.COMPLETE){
                        courseMoList.set(i, courseMo);
                        mAdapter.notifyItemChanged(i);
                    }else {
                        courseMoList.remove(i);
                        // If rows remain, only the removal is animated; if the last row went, the
                        // list is cleared and the empty state is shown instead.
                        if (courseMoList.size() > 0) {
                            mAdapter.notifyItemRemoved(i);
                        } else {
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                            showEmptyView();
                        }
                    }

                }
            }
        }
    }


    private void init(){
        // Passing this as the root adds the layout's children to this view; binding must come
        // after, because it looks the views up in that inflated tree.
        LinearLayout.inflate(getContext(), R.layout.view_teacher_class,this);
        ButterKnife.bind(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mAdapter = new FindClassAdapter(getContext(), 0);
        // Adds a padding decoration with arguments 0 and 5dp converted to pixels.
        mRecyclerView.getRecyclerView().addItemDecoration(new SimplePaddingDecoration(getContext(), 0,SizeUtils.dp2px(5f)));
        mRecyclerView.setAdapter(mAdapter, layoutManager);
        // Popups are created before initListener because it sets listeners on both of them and
        // would hit null fields otherwise.
        initPopupWindow();
        initListener();

    }

    public View getFirstView(){
        if (mRecyclerView!=null){
            // Returns the descendant tagged with the string "view0", or null when no view carries
            // that tag.
            return mRecyclerView.findViewWithTag("view" + 0);
        }
        return null;
    }


    private void initListener() {
        // Null payloads from the observer are ignored.
        mCourseMoObserver = object-> {
            if (object !=null) {
                notifyItemDataChanged(object);
            }
        };
        StatusChangeDepends.getInstance().addObserver(mCourseMoObserver);

        // Pull and load-more gestures are forwarded to the owner, which is expected to fetch data
        // and call setData or setFail.
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {
            @Override
            public void onRefreshListener() {
                if (listener != null) listener.pullToRefresh();
            }

            @Override
            public void onLoadListener() {

                if (listener != null) listener.loadMoreRefresh();
            }
        });

        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // The back-to-top button shows once the first row has scrolled off (position
                    // above 0); position 0, or -1 when nothing is visible, hides it.
                    int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (position > 0){
                        flFloatUp.setVisibility(View.VISIBLE);
                    }else {
                        flFloatUp.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        flFloatUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flFloatUp.setVisibility(View.GONE);
                // scrollToPosition jumps without a scroll-state change, so the listener above
                // never hides the button; it is hidden here explicitly.
                mRecyclerView.getRecyclerView().scrollToPosition(0);
            }
        });

        // While the filter popup is open, its label uses colour c1 and the selected icon; the
        // dismiss listener set in initPopupWindow restores b2 and the default icon.
        mFlFilter.setOnClickListener(v -> {
            mTvFilter.setTextColor(getContext().getResources().getColor(R.color.c1));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.screen1_select);
            setRightDrawable(mTvFilter, drawable);
            mFilterPopupWindow.showAsDropDown(lineView);
            ABCDotUtil.onEvent(getContext(), "filterCourse");
        });

        mFlSort.setOnClickListener(v -> {
            mTvSort.setTextColor(getContext().getResources().getColor(R.color.c1));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.screen2_select);
            setRightDrawable(mTvSort, drawable);
            mSortPopupWindow.showAsDropDown(lineView);
            ABCDotUtil.onEvent(getContext(), "sortCourse");
        });

        mAdapter.setOnReservationStateListener(new FindClassAdapter.OnReservationStateListener() {
            @Override
            public void joinRoom(CourseMo courseMo, int position) {
                // With no stored user, login is cleared and nothing else happens.
                UserMo userMo = SharePreferencesUtil.getInstance(getContext()).getUserMo();
                if (userMo==null){
                    ErrorDataResult.cleanLogin();
                    return;
                }
                CommonUtil.recordClass(userMo.id,courseMo.id,courseMo.typeId,courseMo.courseStatus);
                // Camera and mic start off, and both course times are shifted back by del_time;
                // for example, startTime 1000 with del_time 200 gives 800.
                ABCLiveUIHelp uibuilder = ABCLiveUIHelp.init().setUserID(String.valueOf(userMo.id))
                        .setUserName(userMo.nickName)
                        .setIsPlayLive(true)
                        .setDefaultOpenCamera(false)
                        .setDefaultOpenMic(false)
                        .setEndTime(courseMo.endTime - BaseApiApp.getInstance().del_time)
                        .setStartTime(courseMo.startTime - BaseApiApp.getInstance().del_time)
                        .setUserAvatarUrl(userMo.avatarUrl);
                CommonUtil.startLiveActivity(getContext(), uibuilder, courseMo.getRoomMo(), true, false);
            }

            @Override
            public void goReservation(CourseMo courseMo) {

            }

        });

        // The chosen text becomes the sort label and only the id goes to the owner; dismissing the
        // popup then runs its dismiss listener, which resets the label's colour and icon.
        mSortPopupWindow.setOnSelectCompleteListener(new SortPopupWindow.OnSelectCompleteListener() {
            @Override
            public void onSortSelectComplete(int id,String text) {
                mTvSort.setText(text);
                if (listener!=null){
                    listener.onSortSelectComplete(id);
                }
                if (mSortPopupWindow!=null){
                    mSortPopupWindow.dismiss();
                }
            }
        });

        // Filter values go to the owner unchanged; unlike sorting, the filter label text is not
        // changed.
        mFilterPopupWindow.setOnSelectComplete(new FilterPopupWindow.OnSelectComplete() {
            @Override
            public void onSelectComplete(String status, int subjectId,long startTime,long endTime) {
                if (listener!=null){
                    listener.onFilterSelectComplete(status,subjectId,startTime,endTime);
                }
                if (mFilterPopupWindow!=null){
                    mFilterPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Both popups get the same animation, clipping, and full screen width and height.
     */
    private void initPopupWindow(){
        mFilterPopupWindow = new FilterPopupWindow(getContext());
        mSortPopupWindow = new SortPopupWindow(getContext(),false);

        mFilterPopupWindow.setAnimationStyle(R.style.TopSelectAnimationShow);
        mFilterPopupWindow.setClippingEnabled(true);
        mSortPopupWindow.setAnimationStyle(R.style.TopSelectAnimationShow);
        mSortPopupWindow.setClippingEnabled(true);

        mFilterPopupWindow.setWidth(ScreenUtils.getScreenWidth());
        mSortPopupWindow.setWidth(ScreenUtils.getScreenWidth());
        mFilterPopupWindow.setHeight(ScreenUtils.getScreenHeight());
        mSortPopupWindow.setHeight(ScreenUtils.getScreenHeight());
        // Dismiss listeners restore the label style however the popup closes, whether by a
        // selection or by another dismissal.
        mSortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvSort.setTextColor(getContext().getResources().getColor(R.color.b2));
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.screen2_default);
                setRightDrawable(mTvSort, drawable);
            }
        });

        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvFilter.setTextColor(getContext().getResources().getColor(R.color.b2));
                setRightDrawable(mTvFilter, getResources().getDrawable(R.drawable.screen1_default));
            }
        });

    }


    /**
     *  设置drawableRight
     */
    public void setRightDrawable(TextView tv, Drawable right) {
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not show.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        tv.setCompoundDrawables(null, null, right, null);
    }


    /**
     * Callback through which the layout hands refresh, load-more, sort and filter actions to its
     * owner.
     */
    public interface onRefreshListener {
        void pullToRefresh();

        void loadMoreRefresh();

        void onSortSelectComplete(int id);
        void onFilterSelectComplete(String status, int subjectId,long startTime,long endTime);
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        this.listener = listener;
    }


    /**
     * Marks the end of the list; the next setData call clears this mark again.
     */
    public void noMore() {
        mRecyclerView.noMore(true);
    }

    /**
     * Clears all rows before switching the list to the empty state with the no-course text and
     * image.
     */
    public void showEmptyView() {
        if (mRecyclerView != null) {
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            mRecyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.no_course), false);
            mRecyclerView.setEmptyImage(R.drawable.ic_empty_course);
        }
    }

    /**
     * Like the empty state, but with the network message, and a click on it retries through
     * pullToRefresh.
     */
    public void showErrorView(){
        if (mRecyclerView != null) {
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            mRecyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.wifi_not_support),true,new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.pullToRefresh();
                }
            });
            mRecyclerView.setEmptyImage(R.drawable.nowifi);
        }
    }

    public void setSubjectList(ArrayList<SubjectMo> list){
        // The filter popup exists from construction on, so this can be called at any time after
        // the layout is built.
        mFilterPopupWindow.setSubjectList(list);
    }

    /**
     * 下拉刷新完成
     */
    public void refreshComplete() {
        if(mRecyclerView !=null){ mRecyclerView.refreshComplete();
        }
    }

    /**
     * 刷新
     */
    public void autoRefresh(){
        if(mRecyclerView !=null){ mRecyclerView.autoRefresh(true);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Deleting first means that attaching after construction, when initListener has already
        // added the observer, leaves it registered once.
        if (mCourseMoObserver!=null){
            StatusChangeDepends.getInstance().deleteObserver(mCourseMoObserver);
            StatusChangeDepends.getInstance().addObserver(mCourseMoObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the observer on detach. Re-attaching registers it again in
        // onAttachedToWindow.
        super.onDetachedFromWindow();
        if (mCourseMoObserver!=null){
            StatusChangeDepends.getInstance().deleteObserver(mCourseMoObserver);
        }
    }
}
