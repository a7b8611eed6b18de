/*
 * Lists one teacher's courses in a refreshable, load-more list and opens a course detail screen on
 * a tap. setTeacherId stores the teacher and requests page 1 through the presenter; a refresh asks
 * for page 1 again, and load-more asks for the page after pageNo. The presenter answers through
 * setTeacherCourse, noMore, showEmpty or onError. Each of these ends the refresh state and then
 * fills the adapter or puts an empty or error message in the list.
 */
package com.abc.agency.baseui.ui.widget.homepage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.resp.OnSellNormalCourseResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.schedule.CourseSchedulePresenter;
import com.abc.agency.baseui.presenter.schedule.ICourseScheduleView;
import com.abc.agency.baseui.ui.adapter.BaseAdapter;
import com.abc.agency.baseui.ui.adapter.viewholder.NormalCourseViewHolder;
import com.abc.agency.baseui.ui.widget.BaseView;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.abc.agency.baseui.ui.widget.SwipyAppBarScrollListener;

import java.util.ArrayList;

public class NormalCourseSellView extends BaseView<CourseSchedulePresenter> implements RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener, ICourseScheduleView {
    public static final int DATA_TYPE = 0;
    private RefreshLoadRecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    public static final String COURSE_ID = "course_id";
    /**
     * Index of the last page delivered to setTeacherCourse; load-more requests pageNo + 1.
     */
    public int pageNo=1;
    /**
     * Stays zero until setTeacherId runs, and is sent with every request.
     */
    private long teacherId;

    public NormalCourseSellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NormalCourseSellView(@NonNull Context context) {
        this(context, null);
    }

    public NormalCourseSellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Nothing is requested here; the first request waits for setTeacherId.
     */
    @Override
    protected void initData() {

    }
    @Override
    protected View initView() {
        mRecyclerView = new RefreshLoadRecyclerView(getContext());
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setOnRefreshLoadRecyclerViewListener(this);
        return mRecyclerView;
    }

    @Override
    public void showEmpty(Object... objects) {
        super.showEmpty(objects);
        mRecyclerView.refreshComplete();
        mRecyclerView.setEmptyShowing(true,getContext().getString(R.string.no_course),"");
        mRecyclerView.setEmptyImage(R.drawable.ic_empty_course);
    }

    @Override
    public void onError(Object... objects) {
        super.onError(objects);
        mRecyclerView.refreshComplete();
        mRecyclerView.setEmptyShowing(true, getContext().getString(R.string.wifi_not_support),"");
        mRecyclerView.setEmptyImage(R.drawable.nowifi);
    }

    @Override
    protected CourseSchedulePresenter createPresenter() {
        return new CourseSchedulePresenter(getContext());
    }

    @Override
    public void onRefreshListener() {
        mPresenter.getTeacherCourse(DATA_TYPE,teacherId,1);

    }

    @Override
    public void onLoadListener() {
        // If page 3 was the last one delivered, this asks for page 4. pageNo changes only when
        // setTeacherCourse reports a page.
        mPresenter.getTeacherCourse(DATA_TYPE,teacherId,pageNo+1);


    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
        mPresenter.getTeacherCourse(DATA_TYPE,teacherId,1);
    }

    @Override
    public void noMore() {
        mRecyclerView.refreshComplete();
        mRecyclerView.noMore(true);
    }

    @Override
    public void setTeacherCourse(long id, int pageIndex, OnSellNormalCourseResp data) {
        // Storing pageIndex first keeps the next load-more one page ahead. Page 1 clears the old
        // rows so that a refresh replaces them, while later pages are appended.
        this.pageNo = pageIndex;
        mRecyclerView.refreshComplete();
        if (pageIndex == 1)mAdapter.clear();
        ArrayList<CourseMo> mos = new ArrayList<>();
        // The response groups courses into content entries, each with its own courseList. They are
        // flattened in order, so groups of 3 and 2 courses append 5 rows.
        for (int i = 0;i<data.data.content.size();i++){
            for (int j = 0;j<data.data.content.get(i).courseList.size();j++){
                mos.add(data.data.content.get(i).courseList.get(j));
            }
        }
        mAdapter.addAll(mos);

    }

    public interface onRefreshListener{
        void onPullToRefresh();
    }
    public class MyAdapter extends BaseAdapter<CourseMo,NormalCourseViewHolder> implements NormalCourseViewHolder.OnItemClickListener{

        @Override
        public NormalCourseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_normal_sell_course_view, parent, false);
            return new NormalCourseViewHolder(inflate,this);
        }

        @Override
        public void bindCustomViewHolder(NormalCourseViewHolder holder, CourseMo data, int position) {
            // The holder receives the whole adapter list as well as its own item.
            holder.bindData(data,getData());
        }

        @Override
        public void onItemClick(int position) {
            // position comes from NormalCourseViewHolder and indexes the adapter data directly.
            // The course id is sent under COURSE_ID, with an action built from the package name.
            CourseMo mo = getData().get(position);
            Intent intent = new Intent(getContext().getPackageName() + ".MESSAGE_COURSE_DETAIL");
            intent.putExtra(COURSE_ID, mo.id);
            getContext().startActivity(intent);
        }
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        if (mRecyclerView != null ) {
            // The listener links scrolling of the inner RecyclerView with the refresh view and the
            // app bar; each call adds another listener.
            mRecyclerView.getRecyclerView().addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, mRecyclerView.getRefreshView(), mRecyclerView.getRecyclerView()));
        }
    }
}
