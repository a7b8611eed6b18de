/*
 * Shows a course schedule as a vertical block with a sort bar, a pull-to-refresh list backed by
 * CourseScheduleAdapter, and a ViewStub that is inflated on demand into a RecommendEmptyView.
 * Refresh and load gestures and subject filter choices go out through OnCourseListener. The host
 * then pushes results back through setCourseData, setEmptyCourse or showErrorView, and these
 * switch the screen between the list, an empty state, the recommendation view and an error view.
 * mCourseMos holds the flattened courses for the adapter, and mEmptyDataMos holds recommended
 * courses that the recommendation view holders read by index. The refresh and load callbacks call
 * the listener without a null check, so setCourseListener must be called before the user can pull
 * or scroll.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.mo.TimeLineCourseMo;
import com.abc.agency.baseapi.resp.course.TimeLineCourseResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ann.CourseStatus;
import com.abc.agency.baseui.ui.adapter.CourseScheduleAdapter;
import com.abc.agency.baseui.ui.adapter.viewholder.CoursePriceViewHolder;
import com.abc.agency.baseui.ui.adapter.viewholder.OnCourseVHListener;
import com.abc.agency.baseui.ui.widget.recommend.RecommendEmptyView;

import java.util.ArrayList;

import org.norletia.common.util.util.ScreenUtils;

/**
 * 课表view
 */

public class CourseView extends LinearLayout {

    /**
     * Request types passed in by the host. The empty-state and error handling below acts specially
     * only on TYPE_HISTORY_COURSE.
     */
    public static final int TYPE_NOT_BEGIN_COURSE = 0;
    public static final int TYPE_HISTORY_COURSE = 1;
    public static final int TYPE_IN_CLASS = 2;
    public CourseScheduleAdapter mCourseScheduleAdapter;
    private TextView mTvSort;
    private FrameLayout mFlSort;
    /**
     * 课程分类的弹窗
     */
    private SubjectFilterWindow mCourseFilterWindow;
    public ViewStub emptyStub;
    public RefreshLoadRecyclerView mScheduleRefreshRecyclerView;
    private OnCourseListener mCourseListener;
    /**
     * Scratch list that is rebuilt on every setCourseData call, so it holds only the latest batch,
     * not all loaded rows.
     */
    private ArrayList<CourseMo> mCourseMos = new ArrayList<>();
    /**
     * Filled in setEmptyCourse just before showEmptyData runs, and read by index in the
     * recommendation holder callbacks.
     */
    private ArrayList<CourseMo> mEmptyDataMos = new ArrayList<>();

    public interface OnCourseListener {
        void onCourseRefreshListener();

        void onCourseLoadListener();

        void onFilterSelectCompleteListener(long subjectId);
    }

    public RecommendEmptyView recommendEmptyView;

    public CourseView(Context context) {
        this(context, null);
    }

    public CourseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must come first, because initListener attaches to the views and the popup that
        // initView creates.
        initView();
        initListener();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_course_schedule, this);
        setOrientation(LinearLayout.VERTICAL);
        mScheduleRefreshRecyclerView = (RefreshLoadRecyclerView) findViewById(R.id.schedule_refresh_recycler_view);
        mFlSort = (FrameLayout) findViewById(R.id.fl_sort);
        emptyStub = (ViewStub) findViewById(R.id.view_stub_student_empty_view);
        //初始化排序状态
        mTvSort = (TextView) findViewById(R.id.tv_sort);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        mCourseScheduleAdapter = new CourseScheduleAdapter();
        mScheduleRefreshRecyclerView.setAdapter(mCourseScheduleAdapter, manager);

        initPopupWindow();
    }

    /**
     * A ViewStub can be inflated only once, since it removes itself from its parent. The null
     * check keeps a second call from inflating it again.
     */
    public void initRecommendEmptyView() {
        if (recommendEmptyView == null) {
            recommendEmptyView = (RecommendEmptyView) emptyStub.inflate();
        }
    }

    private void initPopupWindow() {
        mCourseFilterWindow = new SubjectFilterWindow(getContext());
        mCourseFilterWindow.setAnimationStyle(R.style.TopSelectAnimationShow);
        mCourseFilterWindow.setClippingEnabled(true);
        // The popup covers the full screen width and height.
        mCourseFilterWindow.setWidth(ScreenUtils.getScreenWidth());
        mCourseFilterWindow.setHeight(ScreenUtils.getScreenHeight());
        // Dismissing the popup restores the default sort label color and arrow icon, undoing the
        // highlight that the click handler below applies.
        mCourseFilterWindow.setOnDismissListener(() -> {
            mTvSort.setTextColor(getResources().getColor(R.color.b2));
            Drawable drawable = getResources().getDrawable(R.drawable.screen2_default);
            setRightDrawable(mTvSort, drawable);
        });
    }

    private void initListener() {
        mScheduleRefreshRecyclerView.setOnRefreshLoadRecyclerViewListener(
                new RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener() {

                    @Override
                    public void onRefreshListener() {
                        mCourseListener.onCourseRefreshListener();
                    }

                    @Override
                    public void onLoadListener() {
                        mCourseListener.onCourseLoadListener();
                    }
                });

        // Tapping the sort bar highlights the label and opens the subject popup below the bar.
        mFlSort.setOnClickListener(v -> {
            mTvSort.setTextColor(getContext().getResources().getColor(R.color.c1));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.screen2_select);
            setRightDrawable(mTvSort, drawable);
            mCourseFilterWindow.showAsDropDown(mFlSort);
        });
        // A selection replaces the label with the subject name and reports the subject id. It then
        // closes the popup, which fires the dismiss listener and resets the label style.
        mCourseFilterWindow.setOnSelectComplete((subjectId, name) -> {
            mTvSort.setText(name);
            if (mCourseListener != null) {
                mCourseListener.onFilterSelectCompleteListener(subjectId);
            }
            if (mCourseFilterWindow != null) {
                mCourseFilterWindow.dismiss();
            }
        });

    }

    public void setSubjectList(ArrayList<SubjectMo> subjectList) {
        mCourseFilterWindow.setSubjectList(subjectList);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * minimum size here. Without this the icon would have zero size.
     */
    public void setRightDrawable(TextView tv, Drawable mDrawable) {
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, mDrawable, null);
    }

    public void refreshComplete() {
        if (mScheduleRefreshRecyclerView != null) {
            mScheduleRefreshRecyclerView.refreshComplete();
        }
    }

    public void autoRefresh() {
        if (mScheduleRefreshRecyclerView != null) {
            mScheduleRefreshRecyclerView.autoRefresh(true);
        }
    }

    /**
     * Stops the refresh spinner, turns load-more back on, hides the recommendation view and shows
     * the filter bar. With isRefresh true the adapter is cleared first, as for a first page; with
     * false the new items are appended.
     */
    public void setCourseData(ArrayList<TimeLineCourseMo> courseMos, boolean isRefresh) {
        mScheduleRefreshRecyclerView.refreshComplete();
        mScheduleRefreshRecyclerView.noMore(false);
        if (recommendEmptyView != null) {
            recommendEmptyView.refreshComplete();
            recommendEmptyView.setVisibility(GONE);
        }
        mFlSort.setVisibility(VISIBLE);//只有正常数据的时候显示筛选条件
        if (mCourseScheduleAdapter != null) {// 日程
            if (isRefresh) {
                mCourseScheduleAdapter.clear();
            }
            mCourseMos.clear();
            // Flattens the groups in order: groups holding 3 and 2 courses add 5 rows.
            for (int i = 0; i < courseMos.size(); i++) {
                TimeLineCourseMo timeLineCourseMo = courseMos.get(i);

                mCourseMos.addAll(timeLineCourseMo.courseList);
            }
            mCourseScheduleAdapter.addAll(mCourseMos);
            // Data is present, so the list's empty view and footer are hidden.
            mScheduleRefreshRecyclerView.setEmptyShowing(false);
            mScheduleRefreshRecyclerView.hideFootView();
        }
    }

    /**
     * subjectNum is placed into the "hot course" message shown above the recommendations.
     */
    private void showEmptyData(int subjectNum) {
        if (recommendEmptyView == null) {
            initRecommendEmptyView();
        }

        recommendEmptyView.showDefaultEmpty(getContext().getResources().getDrawable(R.drawable.recommend_course_empty),
                getContext().getString(R.string.there_course_is_hot_str, String.valueOf(subjectNum)));
        recommendEmptyView.setRecommendViewHolder(new RecommendEmptyView.RecommendTypeListener<CoursePriceViewHolder>() {
            @Override
            public CoursePriceViewHolder getViewHolder(ViewGroup parent) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_course_discover,
                        parent, false);
                return new CoursePriceViewHolder(itemView, mEmptyDataMos, new CoursePriceViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(Context context, int position) {
                        // The click position is shifted by one against the list, so position 1
                        // maps to mEmptyDataMos index 0.
                        CourseMo courseMo = mEmptyDataMos.get(position - 1);
                        if (context != null && courseMo != null) {
                            // The action is the app's package name plus a fixed suffix, so the
                            // detail screen is resolved through an intent filter. The course id
                            // travels as the "course_id" extra.
                            Intent intent = new Intent(getContext().getPackageName() + ".MESSAGE_COURSE_DETAIL");
                            intent.putExtra("course_id", courseMo.id);
                            getContext().startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public int getCount() {
                return mEmptyDataMos.size();
            }

            @Override
            public void bindViewData(int position, CoursePriceViewHolder holder) {
                holder.bindData(getContext(), mEmptyDataMos.get(position), position);
            }

            // Pulling on the recommendation view triggers the same host refresh as the list.
            @Override
            public void onRefreshBegin() {
                mCourseListener.onCourseRefreshListener();
            }
        });
        if (recommendEmptyView != null) {
            recommendEmptyView.refresh();
            recommendEmptyView.setVisibility(VISIBLE);
        }
    }

    /**
     * Acts only for TYPE_HISTORY_COURSE. It disables load-more and empties the list and the
     * scratch data. If the response carries at least one recommended course, the recommendation
     * view is shown with subscribeNum. Otherwise a "no course joined" empty state with an image is
     * shown in the list.
     */
    public void setEmptyCourse(int requestType, TimeLineCourseResp courseResp) {
        mScheduleRefreshRecyclerView.refreshComplete();
        mScheduleRefreshRecyclerView.noMore(true);
        if (mCourseScheduleAdapter != null) {
            if (requestType == TYPE_HISTORY_COURSE) {
                if (recommendEmptyView != null) {
                    recommendEmptyView.refreshComplete();
                }
                mCourseMos.clear();
                mCourseScheduleAdapter.clear();
                mCourseScheduleAdapter.notifyDataSetChanged();
                mEmptyDataMos.clear();
                // Each link in the chain may be null, and an empty recommendation list is treated
                // the same as a missing one.
                if (courseResp != null && courseResp.extra != null && courseResp.extra.recommendCourse != null && courseResp.extra.recommendCourse.size() > 0) {
                    mEmptyDataMos.addAll(courseResp.extra.recommendCourse);
                    showEmptyData(courseResp.extra.subscribeNum);
                } else {
                    mScheduleRefreshRecyclerView.setEmptyShowing(true,
                            getContext().getString(R.string.your_no_join_any_course), false);
                    mScheduleRefreshRecyclerView.setEmptyImage(R.drawable.none_schedule);
                }
            }
        }
    }

    /**
     * Variant without a response: it always shows the schedule-empty title and the find-course
     * action text for the history type.
     */
    public void setEmptyCourse(int requestType) {
        mScheduleRefreshRecyclerView.refreshComplete();
        mScheduleRefreshRecyclerView.noMore(true);
        if (mCourseScheduleAdapter != null) {
            if (requestType == TYPE_HISTORY_COURSE) {
                mCourseMos.clear();
                mCourseScheduleAdapter.clear();
                mCourseScheduleAdapter.notifyDataSetChanged();
                mScheduleRefreshRecyclerView.setEmptyShowing(true,
                        getContext().getString(R.string.course_schedule_empty_title),
                        getContext().getString(R.string.goto_find_course));
                mScheduleRefreshRecyclerView.setEmptyImage(R.drawable.none_schedule);
            }
        }
    }

    /**
     * For the history type, clears the list and shows a no-network empty view whose tap asks the
     * host to refresh again. Other types keep their rows and only mark the list as failed.
     */
    public void showErrorView(int requestType) {
        if (recommendEmptyView != null) {
            recommendEmptyView.refreshComplete();
            recommendEmptyView.setVisibility(GONE);
        }
        if (mCourseScheduleAdapter != null && mScheduleRefreshRecyclerView != null) {
            if (requestType == TYPE_HISTORY_COURSE) {
                mCourseScheduleAdapter.clear();
                mCourseScheduleAdapter.clear();
                mCourseScheduleAdapter.notifyDataSetChanged();
                mScheduleRefreshRecyclerView.setEmptyShowing(true, getContext().getResources().getString(R.string.wifi_not_support), true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCourseListener != null) {
                            mCourseListener.onCourseRefreshListener();
                        }
                    }
                });
                mScheduleRefreshRecyclerView.setEmptyImage(R.drawable.nowifi);
            } else {
                mScheduleRefreshRecyclerView.setFail(new Throwable());
            }
        }
    }

    /**
     * location is an adapter position. COMPLETE removes that row; any other status is written into
     * the item and only that row is redrawn.
     */
    public void courseStatusChange(int location, int status) {
        if (status == CourseStatus.COMPLETE) {
            mCourseScheduleAdapter.remove(location);
        } else {
            CourseMo mo = (CourseMo) mCourseScheduleAdapter.getItem(location);
            mo.courseStatus = status;
            mCourseScheduleAdapter.notifyItemChanged(location);
        }
    }

    public CourseScheduleAdapter getAdapter() {
        return mCourseScheduleAdapter;
    }

    /**
     * 设置日程项的监听
     *
     * @param listener OnCourseVHListener
     */
    public void setOnScheduleClick(OnCourseVHListener listener) {
        if (mCourseScheduleAdapter != null) {
            mCourseScheduleAdapter.setOnCourseScheduleListener(listener);
        }
    }

    public void setCourseListener(OnCourseListener listener) {
        this.mCourseListener = listener;
    }


}
