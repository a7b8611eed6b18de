/*
 * Displays a month calendar with the courses for the chosen day below it, and lets the user enter
 * a live room or play back a recording. Every date change calls
 * CalendarPresenter.listCourseByDate: opening the screen, picking a day in CalendarMonthViewPager,
 * or tapping the right title to return to today. The reply comes back through onSuccess or
 * showEmpty. Both callbacks rewrite the shared mCourseMos list that CalendarCourseAdapter reads,
 * then switch between the list and a lazily inflated empty view. The header year follows the
 * pager's page changes.
 */
package com.abc.agency.baseui.ui.activity.calendar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.CalendarCourseResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.exo.PlayBackLiveActivity;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.calendar.CalendarPresenter;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.abc.agency.baseui.ui.adapter.viewholder.CourseViewHolder;
import com.abc.agency.baseui.ui.adapter.viewholder.OnCourseVHListener;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.ui.widget.calendar.CalendarListener;
import com.abc.agency.baseui.ui.widget.calendar.CalendarMonthViewPager;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.live.ABCLiveUIHelp;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.norletia.common.util.util.TimeUtils;

/**
 * 日历课表.
 */
public class CalendarCourseActivity extends BaseActivity {
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvRight;
    private RecyclerView calendarCourseRecyclerView;
    private CalendarMonthViewPager vpMonth;

    private UnusualView emptyView;
    private ViewStub viewStubEmpty;
    /**
     * The activity owns this single list and the adapter reads it directly; it is cleared and
     * refilled in place so the adapter never holds a stale reference.
     */
    private ArrayList<CourseMo> mCourseMos = new ArrayList<>();
    /**
     * Assigned only in getPresenter; initData calls it, so getPresenter must have run before
     * initData or those calls hit null.
     */
    private CalendarPresenter mCalendarPresenter;
    private CalendarCourseAdapter mCalendarCourseAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_calendar);
        initView();
        initData();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        ivLeft = findViewById(R.id.iv_left);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        vpMonth = findViewById(R.id.vp_month);
        calendarCourseRecyclerView = findViewById(R.id.calendar_course_recycler_view);
        viewStubEmpty = findViewById(R.id.view_stub_empty);
    }

    private void initData() {
        // The header starts on the current year, and OnPageChange keeps it in step afterward.
        tvLeft.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        mCalendarCourseAdapter = new CalendarCourseAdapter();
        calendarCourseRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        calendarCourseRecyclerView.setAdapter(mCalendarCourseAdapter);
        // Loads today's courses at once, before any date is picked.
        mCalendarPresenter.listCourseByDate(CommonUtil.getTimeMorning(TimeUtils.getNowDate()));
        ivLeft.setOnClickListener(view -> finish());
        tvRight.setOnClickListener(view -> {
            // Both the list and the pager are reset to today so they show the same day.
            mCalendarPresenter.listCourseByDate(CommonUtil.getTimeMorning(TimeUtils.getNowDate()));
            vpMonth.setToday();
        });
        vpMonth.setCalendarListener(new CalendarListener() {
            @Override
            public void OnDateSelected(Date date) {
                mCalendarPresenter.listCourseByDate(CommonUtil.getTimeMorning(date));
            }

            @Override
            public void OnPageChange(int year) {
                tvLeft.setText(String.valueOf(year));
            }
        });
    }

    @Override
    public void onSuccess(Object... datas) {
        super.onSuccess(datas);
        // Only course-list results are handled; other payloads are left to the base class.
        if (datas[0] instanceof CalendarCourseResp) {
            CalendarCourseResp calendarCourseResp = (CalendarCourseResp) datas[0];
            mCourseMos.clear();
            // Each result replaces the whole list, so switching days never mixes entries from
            // different dates.
            mCourseMos.addAll(calendarCourseResp.data);
            // Hides the empty view; the blank strings and -1 are ignored when visibility is false.
            setEmptyShowing(false, "", "", -1);
            mCalendarCourseAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showEmpty(Object... datas) {
        super.showEmpty(datas);
        if (datas[0] instanceof CalendarCourseResp) {
            mCourseMos.clear();
            mCalendarCourseAdapter.notifyDataSetChanged();
            // The list is emptied first so no stale courses remain behind the empty view; the
            // content line is left blank.
            setEmptyShowing(true, getString(R.string.course_schedule_empty_title), "", R.drawable.none_schedule);
        }

    }

    /**
     * True hides the list and shows the empty view with the given title, content and image; false
     * shows the list and hides the empty view only if it was ever created.
     */
    public void setEmptyShowing(boolean visibility, String empty_title, String empty_content, int R_drawable_empty) {
        if (visibility) {
            calendarCourseRecyclerView.setVisibility(View.GONE);
            // ViewStub.inflate can run only once because the stub removes itself from the layout,
            // so the UnusualView is built on first use and reused after that.
            if (emptyView == null) {
                View inflate = viewStubEmpty.inflate();
                emptyView = new UnusualView(this, inflate);
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(empty_title);
            emptyView.setContent(empty_content);
            emptyView.setIvContent(R_drawable_empty);
        } else {
            calendarCourseRecyclerView.setVisibility(View.VISIBLE);
            if (this.emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter once, so repeated calls return the same instance that initData
        // uses.
        if (mCalendarPresenter == null) {
            mCalendarPresenter = new CalendarPresenter(this);
        }
        return mCalendarPresenter;
    }

    /**
     * Inner adapter that binds mCourseMos rows to CourseViewHolder and handles their join and
     * playback callbacks.
     */
    public class CalendarCourseAdapter extends RecyclerView.Adapter implements OnCourseVHListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_course, parent, false);
            return new CourseViewHolder(view, this, 0);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CourseMo courseMo = mCourseMos.get(position);
            ((CourseViewHolder) holder).bindView(courseMo);
        }

        @Override
        public int getItemCount() {
            if (mCourseMos != null) {
                return mCourseMos.size();
            }
            return 0;
        }

        @Override
        public void onJoinRoomClick(CourseMo mo, int pos) {
            // The user identity shown in the room comes from the IM module.
            UserMo userInfo = IMUtil.getInstance().getUserInfo();
            // Course times are shifted by BaseApiApp's del_time before use; for example, startTime
            // 10000 with del_time 300 gives 9700. The room opens as live play with the camera off
            // and the mic on.
            ABCLiveUIHelp abcLiveUIHelp = ABCLiveUIHelp.init()
                    .setUserID(userInfo.getUid())
                    .setUserName(userInfo.getDisplayName())
                    .setIsPlayLive(true)
                    .setDefaultOpenCamera(false)
                    .setDefaultOpenMic(true)
                    .setUserAvatarUrl(userInfo.getAvatarUrl())
                    .setEndTime(mo.endTime - BaseApiApp.getInstance().del_time)
                    .setStartTime(mo.startTime - BaseApiApp.getInstance().del_time);
            CommonUtil.startLiveActivity(CalendarCourseActivity.this, abcLiveUIHelp, mo.getRoomMo(), true, false);
        }

        @Override
        public void onLivePlaybackClick(CourseMo courseMo) {
            // A null course, or a missing or empty recordVideo list, shows a toast instead of
            // opening playback.
            if (courseMo == null || courseMo.recordVideo == null || courseMo.recordVideo.size() <= 0) {
                ToastUtils.showShort(getString(R.string.no_video_back_play));
            } else {
                PlayBackLiveActivity.startPlayBackLiveActivity(CalendarCourseActivity.this, courseMo.recordVideo, "");
            }
        }

        /**
         * Returns the row at pos with no bounds check, so an out-of-range pos throws
         * IndexOutOfBoundsException.
         */
        @Override
        public CourseMo getItemData(int pos) {
            return mCourseMos.get(pos);
        }

    }
}
