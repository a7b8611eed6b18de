/*
 * Shows the user's course schedule as a three-page tab pager: not started, in class and finished.
 * Each page is a CourseView fed by CourseSchedulePresenter, and every request carries one of the
 * operation-id constants. Results arrive in onSuccess, showEmpty and onError, which switch on the
 * id in objectArg[0] to pick the page to update. onResume reloads the subject filter and page 1 of
 * each list, while the listeners set up in initListener handle refresh, next-page loads and filter
 * changes for each page. Joining a room runs in steps: the click records the row and page, the
 * status result (id 2449) compares statuses, and the duration-permission result (id 7) either
 * shows a warning or calls joinRoom, which launches the live activity.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.GetCourseCurrentStatusResp;
import com.abc.agency.baseapi.resp.OnSellNormalCourseResp;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.resp.course.TimeLineCourseResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.exo.PlayBackLiveActivity;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.schedule.CourseSchedulePresenter;
import com.abc.agency.baseui.presenter.schedule.ICourseScheduleView;
import com.abc.agency.baseui.ui.CommonWebActivity;
import com.abc.agency.baseui.ui.PenSettingActivity;
import com.abc.agency.baseui.ui.activity.MyFocusActivity;
import com.abc.agency.baseui.ui.activity.NotesActivity;
import com.abc.agency.baseui.ui.activity.calendar.CalendarCourseActivity;
import com.abc.agency.baseui.ui.activity.search.SearchActivity;
import com.abc.agency.baseui.ui.adapter.viewholder.OnCourseVHListener;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.widget.CourseView;
import com.abc.agency.baseui.ui.widget.dialog.WarnDialog;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.live.ABCLiveUIHelp;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

/**
 * TAB 课表
 */

public class TabStudyHistoryFragment extends ActionBarFragment implements ICourseScheduleView
{
    //请求接口回来之后则使用is作为标记，分别为待上课；历史课程；课程筛选；上课中课程
    private static final int WAIT_START_COURSE = 20001;
    /**
     * These ids, together with 2449 and 7, are case labels in the switch in onSuccess, so each
     * must stay distinct or the switch will not compile.
     */
    private static final int HISTORY_COURSE = 20002;
    private static final int SUBJECT_TITLE = 20003;
    private static final int IN_CLASS_COURSE = 20004;

    /**
     * These fields are filled by TabStudyHistoryFragment_ViewBinding when initView calls
     * ButterKnife.bind, and they are set back to null by its unbind.
     */
    @BindView(R.id.chat_search_view) ChatSearchView mSearchView;
    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.iv_pen) ImageView ivPen;
    @BindView(R.id.ic_schedule) ImageView icSchedule;
    @BindView(R.id.activity_my_course) LinearLayout activityMyCourse;
    @BindView(R.id.ll_my_connern) RelativeLayout myConcernTeacher;
    @BindView(R.id.ll_my_note) RelativeLayout myNote;

    /**
     * Created in getPresenter and used without a null check in onResume and most listeners, so
     * getPresenter must have run before any of them.
     */
    private CourseSchedulePresenter mCourseSchedulePresenter;
    /**
     * The order in this list is the page order: 0 is waiting, 1 is in class, 2 is history. It
     * matches titleList, so getPageTitle labels each page correctly.
     */
    private ArrayList<View> viewList = new ArrayList<>();
    private ViewPagerAdapter mViewPagerAdapt;
    /**
     * Holds the last page number the server reported for each list. Load-more requests this value
     * plus one, and each success overwrites it with data.currentPage, so a refresh resets it to
     * whatever page 1 reports.
     */
    private int mNotBeginCourseCurrentPage = 1;
    private int mInClassCoursePage = 1;
    private int mHistoryCourseCurrentPage = 1;
    private int[] titleList = {R.string.not_begin, R.string.in_class, R.string.has_finished};
    /**
     * The starting value of -1 is what onResume and refresh send before a subject is picked. Each
     * page's filter listener replaces only its own id, and later resumes keep using the chosen id.
     */
    private long currentWaitCourseSubjectId = -1; //当前选中的未开始的课程的ID
    private long currentInClassSubjectId = -1; //当前选中的正在上课的课程的ID
    private long currentHistoryCourseSubjectId = -1; //当前选中的已经完成的课程的ID
    private CourseView mWatingCourseView;
    private CourseView mHistoryCourseView;
    private CourseView mInClassCourseView;
    /**
     * Set together by the join-click handlers of the waiting and in-class pages, so the 2449
     * status result knows which page and which row to update.
     */
    private int mJoinPosition;
    private CourseView mJoinCourseView;
    /**
     * Held from the 2449 status result until the id 7 permission result decides whether to call
     * joinRoom with it.
     */
    private CourseMo mJoinCourseMo;

    @Override
    protected View initView()
    {
        View view = getLayoutInflater().inflate(R.layout.activity_my_course, null, false);
        // Fills the @BindView fields through the generated binding, so any code that uses those
        // views has to run after this call.
        ButterKnife.bind(this, view);
        return view;
    }

    //设置tablayout的indicator的宽度
    private void setTabLayoutIndicatorWidth()
    {
        // post defers the change to a later main-thread pass, after the tab views created by
        // setupWithViewPager exist. The values 30 and 30 are passed to CommonUtil.setIndicator as
        // they stand.
        mTabLayout.post(() -> CommonUtil.setIndicator(mTabLayout, 30, 30));
    }


    @Override protected void initData()
    {
        mTitleBar.setVisibility(View.GONE);
        //初始化所有的viewpager页面
        viewList.clear();
        // viewList is cleared first so that running initData again does not append duplicate
        // pages. The three views are then created fresh.
        mWatingCourseView = new CourseView(getContext());
        mHistoryCourseView = new CourseView(getContext());
        mInClassCourseView = new CourseView(getContext());
        viewList.add(mWatingCourseView);
        viewList.add(mInClassCourseView);
        viewList.add(mHistoryCourseView);
        mViewPagerAdapt = new ViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapt);
        // setupWithViewPager builds one tab per adapter page and takes each tab's text from
        // getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        setTabLayoutIndicatorWidth();
        // Within this class, showEmpty is the only method that calls hideContentLoading.
        showContentLoading();
        mSearchView.setContent(getResources().getString(R.string.search_my_course));
    }

    @Override public void onResume()
    {
        // Every resume reloads the subject list and page 1 of all three lists, using each page's
        // current subject filter. The last argument of listFutureCourse selects the list kind: 1
        // for not started, 2 for in class.
        super.onResume();
        //请求课程筛选信息
        mCourseSchedulePresenter.getSubjectList(SUBJECT_TITLE);
        //请求待上课的课程
        mCourseSchedulePresenter.listFutureCourse(WAIT_START_COURSE, currentWaitCourseSubjectId, 1, 1);
        //请求正在上课的课程
        mCourseSchedulePresenter.listFutureCourse(IN_CLASS_COURSE, currentInClassSubjectId, 1, 2);
        //请求已结束的课程
        mCourseSchedulePresenter.historyCourse(HISTORY_COURSE, currentHistoryCourseSubjectId, 1);
    }

    @Override protected void initListener()
    {
        // Each page gets a refresh, load-more and filter listener. All three pass that page's
        // operation id, so the results land in the matching branch of onSuccess.
        icSchedule.setOnClickListener((v) -> {
            startActivity(new Intent(getActivity(), CalendarCourseActivity.class));
        });

        ivPen.setOnClickListener((v) -> {
            PenSettingActivity.startPensettingActivity(getActivity());
        });

        //待上课的课程
        mWatingCourseView.setCourseListener(new CourseView.OnCourseListener()
        {
            /**
             * 刷新
             */
            @Override public void onCourseRefreshListener()
            {
                // Refresh asks for page 1 with the page's current filter.
                mCourseSchedulePresenter.listFutureCourse(WAIT_START_COURSE, currentWaitCourseSubjectId, 1, 1);
            }

            /**
             * 加载下一页
             */
            @Override public void onCourseLoadListener()
            {
                //futrue 1
                mCourseSchedulePresenter.listFutureCourse(WAIT_START_COURSE, currentWaitCourseSubjectId,
                    mNotBeginCourseCurrentPage + 1, 1);
            }

            // A new filter stores the subject id for later refreshes and resumes. It also restarts
            // from page 1, so results are not appended to the old filter's list.
            @Override public void onFilterSelectCompleteListener(long subjectId)
            {
                //当筛选条件选择改变时执行
                currentWaitCourseSubjectId = subjectId;
                //直接再请求数据，请求完了则刷新ui
                mCourseSchedulePresenter.listFutureCourse(WAIT_START_COURSE, currentWaitCourseSubjectId, 1, 1);
            }
        });

        // Waiting courses can only be joined; the playback callback does nothing.
        mWatingCourseView.setOnScheduleClick(new OnCourseVHListener()
        {
            @Override public void onLivePlaybackClick(CourseMo scheduleMo)
            {
            }

            @Override public void onJoinRoomClick(CourseMo courseMo, int pos)
            {
                // Records the row position and the page so the 2449 branch of onSuccess can update
                // that row through courseStatusChange.
                if(courseMo != null && mCourseSchedulePresenter != null)
                {
                    mCourseSchedulePresenter.joinRoom(courseMo);
                    mJoinPosition = pos;
                    mJoinCourseView = mWatingCourseView;
                }
            }

            @Override public CourseMo getItemData(int position)
            {
                // Reads from this page's own adapter, so position refers to this page's current
                // list.
                return mWatingCourseView.getAdapter().getItem(position);
            }
        });


        //正在上课的课程
        mInClassCourseView.setCourseListener(new CourseView.OnCourseListener()
        {
            /**
             * 刷新
             */
            @Override public void onCourseRefreshListener()
            {
                //future 2
                mCourseSchedulePresenter.listFutureCourse(IN_CLASS_COURSE, currentInClassSubjectId, 1, 2);
            }

            /**
             * 加载下一页
             */
            @Override public void onCourseLoadListener()
            {
                // For example, with mInClassCoursePage at 2 this asks for page 3, and the success
                // branch then stores the page the server returns.
                mCourseSchedulePresenter.listFutureCourse(IN_CLASS_COURSE, currentInClassSubjectId,
                    mInClassCoursePage + 1, 2);
            }

            @Override public void onFilterSelectCompleteListener(long subjectId)
            {
                //当筛选条件选择改变时执行
                currentInClassSubjectId = subjectId;
                //直接再请求数据，请求完了则刷新ui
                mCourseSchedulePresenter.listFutureCourse(IN_CLASS_COURSE, currentInClassSubjectId, 1, 2);
            }
        });

        mInClassCourseView.setOnScheduleClick(new OnCourseVHListener()
        {
            @Override public void onLivePlaybackClick(CourseMo scheduleMo)
            {
            }

            @Override public void onJoinRoomClick(CourseMo courseMo, int pos)
            {
                // Same join flow as the waiting page, but the row to update lives in the in-class
                // view.
                if(courseMo != null && mCourseSchedulePresenter != null)
                {
                    mCourseSchedulePresenter.joinRoom(courseMo);
                    mJoinPosition = pos;
                    mJoinCourseView = mInClassCourseView;
                }
            }

            @Override public CourseMo getItemData(int position)
            {
                return mInClassCourseView.getAdapter().getItem(position);
            }
        });

        //已经完成的课程viewpager
        mHistoryCourseView.setCourseListener(new CourseView.OnCourseListener()
        {
            @Override public void onCourseRefreshListener()
            {
                mCourseSchedulePresenter.historyCourse(HISTORY_COURSE, currentHistoryCourseSubjectId, 1);
            }

            @Override public void onCourseLoadListener()
            {
                //请求下一页数据
                mCourseSchedulePresenter
                    .historyCourse(HISTORY_COURSE, currentHistoryCourseSubjectId, mHistoryCourseCurrentPage + 1);
            }

            @Override public void onFilterSelectCompleteListener(long subjectId)
            {
                //当筛选条件选择改变时执行
                currentHistoryCourseSubjectId = subjectId;
                //直接再请求数据，请求完了则刷新ui
                mCourseSchedulePresenter.historyCourse(HISTORY_COURSE, currentHistoryCourseSubjectId, 1);
            }

        });
        //历史课程播放时的回调
        mHistoryCourseView.setOnScheduleClick(new OnCourseVHListener()
        {
            @Override public void onLivePlaybackClick(CourseMo courseMo)
            {
                if(courseMo == null)
                {
                    return;
                }
                // liveTypeId picks the replay path: 1 asks the presenter for the list of replays,
                // 2 plays the course's recordVideo directly, and any other value does nothing.
                switch(courseMo.liveTypeId)
                {
                    case 1: { //普通直播
                        //显示所有历史视频列表
                        if(mCourseSchedulePresenter != null)
                        {
                            mCourseSchedulePresenter.doLiveBackList(courseMo);
                        }
                    }
                    break;
                    case 2: { //课程直播
                        // A missing or empty recordVideo shows a toast instead of opening the
                        // player.
                        if(courseMo.recordVideo != null && courseMo.recordVideo.size() > 0)
                        {
                            PlayBackLiveActivity
                                .startPlayBackLiveActivity(getActivity(), courseMo.recordVideo, "");
                        }
                        else
                        {
                            ToastUtils.showShort(getString(R.string.no_video_back_play));
                        }
                    }
                    break;
                }
            }

            @Override public void onJoinRoomClick(CourseMo scheduleMo, int position)
            {
            }

            @Override public CourseMo getItemData(int position)
            {
                return mHistoryCourseView.getAdapter().getItem(position);
            }
        });

        // All three callbacks are empty, so switching pages starts no loading.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override public void onPageSelected(int position)
            {
            }

            @Override public void onPageScrollStateChanged(int state)
            {
            }
        });

        mSearchView.setOnClickListener((v) -> {
            SearchActivity.startSearchActivity(getActivity());
        });

        myConcernTeacher.setOnClickListener((v) -> {
            // The event names are passed to ABCDotUtil as they stand.
            ABCDotUtil.onEvent("schedule_chlick");
            MyFocusActivity.startMyFocusActivity(getActivity());
        });

        myNote.setOnClickListener((v) -> {
            ABCDotUtil.onEvent("myNotes_click");
            NotesActivity.startNotesActivity(getActivity());
        });
    }

    @Override protected BasePresenter getPresenter()
    {
        // Creating the presenter here is a side effect that onResume and the listeners depend on.
        mCourseSchedulePresenter = new CourseSchedulePresenter(getActivity());
        return mCourseSchedulePresenter;
    }

    /**
     * Serves the three prebuilt CourseViews from viewList, and each view is also its own page key.
     */
    private class ViewPagerAdapter extends PagerAdapter
    {
        @Override public int getCount()
        {
            return viewList.size();
        }

        @Override public Object instantiateItem(ViewGroup container, int position)
        {
            View mView = viewList.get(position);
            // Adds the shared view to the pager and returns it as the key, which isViewFromObject
            // compares by identity.
            container.addView(mView);
            return mView;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
            // This only detaches the view. It stays in viewList and is added back when the pager
            // re-creates the page, so its list state survives.
            container.removeView(viewList.get(position));
        }

        @Override public CharSequence getPageTitle(int position)
        {
            // position indexes titleList directly, so titleList needs at least as many entries as
            // viewList.
            return getString(titleList[position]);
        }

        @Override public boolean isViewFromObject(View view, Object o)
        {
            return view == o;
        }
    }

    @Override public void setTeacherCourse(long teacherId, int currentType, OnSellNormalCourseResp
        onSellNormalCourseResp)
    {
    }

    @Override public void onSuccess(Object... objectArg)
    {
        super.onSuccess(objectArg);
        // Index 0 is the operation id. For list results, index 1 is the action (1 means refresh)
        // and index 2 the TimeLineCourseResp. For SUBJECT_TITLE and id 7, the response sits at
        // index 1.
        int oprationId = (int) objectArg[0];
        switch(oprationId)
        {
            case SUBJECT_TITLE: {
                if(objectArg[1] instanceof SubjectListResp)
                {
                    SubjectListResp subjectListResp = (SubjectListResp) objectArg[1];
                    // The same subject list feeds the filters of all three pages.
                    mWatingCourseView.setSubjectList(subjectListResp.data);
                    mInClassCourseView.setSubjectList(subjectListResp.data);
                    mHistoryCourseView.setSubjectList(subjectListResp.data);
                }
            }
            break;
            case WAIT_START_COURSE: {
                if(objectArg[2] instanceof TimeLineCourseResp && objectArg[1] instanceof Integer)
                {
                    TimeLineCourseResp mFutrueResp = (TimeLineCourseResp) objectArg[2];
                    // The page counter follows the server. For example, a load-more for page 4
                    // leaves it at 4, and the next load asks for 5.
                    mNotBeginCourseCurrentPage = mFutrueResp.data.currentPage;
                    int action = (int) objectArg[1];
                    //设置数据
                    mWatingCourseView.setCourseData(mFutrueResp.data.content, action == 1);
                }
            }
            break;
            case IN_CLASS_COURSE: {//2  正在上  //1 还没开始的
                if(objectArg[2] instanceof TimeLineCourseResp && objectArg[1] instanceof Integer)
                {
                    TimeLineCourseResp mFutrueResp = (TimeLineCourseResp) objectArg[2];
                    mInClassCoursePage = mFutrueResp.data.currentPage;
                    //设置正在上课的课程的数据
                    int action = (int) objectArg[1];
                    mInClassCourseView.setCourseData(mFutrueResp.data.content, action == 1);
                }
            }
            break;
            case HISTORY_COURSE: {
                //历史课表
                TimeLineCourseResp mFutrueResp = (TimeLineCourseResp) objectArg[2];
                // History paging works like the other lists: the counter comes from currentPage,
                // action 1 replaces the shown items and any other action appends.
                mHistoryCourseCurrentPage = mFutrueResp.data.currentPage;
                int historyAction = (int) objectArg[1];
                //1为刷新，其余为加载
                mHistoryCourseView.setCourseData(mFutrueResp.data.content, historyAction == 1);
            }
            break;
            // Status result for a join: index 1 is the clicked CourseMo and index 2 the server's
            // current status. The course is stored for the permission step.
            case 2449 : {
                if(objectArg[1] instanceof CourseMo)
                {
                    mJoinCourseMo = (CourseMo)objectArg[1];
                    if(objectArg[2] instanceof GetCourseCurrentStatusResp)
                    {
                        GetCourseCurrentStatusResp statusResp = (GetCourseCurrentStatusResp)objectArg[2];
                        // Only when the server status equals the status shown in the list does the
                        // join continue, to the duration check under id 7.
                        if(statusResp.extra.courseStatus != mJoinCourseMo.courseStatus)
                        {
                            ToastUtils.showShort(R.string.currentStatusNotAllow);
                            //这里是比较状态不一致，如果不一致则提示，并且刷新当前列表，去除掉这条条目
                            mJoinCourseView.courseStatusChange(mJoinPosition, statusResp.extra.courseStatus);
                        }
                        else
                        {
                            //请求是否在可以上课的时间内
                            mCourseSchedulePresenter.queryDurationPermission(7);
                        }
                    }
                }
            }
            break;

            // Handles the result of queryDurationPermission(7) above. If allowOperation is false,
            // a warning dialog appears whose button opens Env.BS_WEB; if true, the stored course
            // is joined.
            case 7: {
                if(objectArg[1] instanceof DurationPermissionResp)
                {
                    DurationPermissionResp durationPermissionResp = (DurationPermissionResp)objectArg[1];
                    //allowOperation true 则不弹出dialog，否则弹出dialog
                    if(!durationPermissionResp.data.allowOperation)
                    {
                        WarnDialog warnDialog = new WarnDialog(getActivity(), durationPermissionResp.data.detail,
                            getString(R.string.go_website), () -> {
                            String urlWeb = Env.BS_WEB;//官网链接
                            CommonWebActivity.startWebActivity(getActivity(), urlWeb);
                        });
                        // The icon and title are set after show(). The title is set only when
                        // defaultOrganization is true; otherwise only the icon changes.
                        warnDialog.show();

                        if(durationPermissionResp.data.defaultOrganization)
                        {
                            warnDialog.setIcon(R.drawable.ic_ls_expire_default);
                            warnDialog.setTitle(durationPermissionResp.data.title);
                        }
                        else
                        {
                            warnDialog.setIcon(R.drawable.ic_ls_information_default);
                        }
                    }
                    else
                    {
                        //在上课时间内，进入房间
                        joinRoom(mJoinCourseMo);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override public void noMore()
    {
    }

    @Override public void showEmpty(Object... objectArg)
    {
        // Clears the loading state before picking the page by id. Only the waiting and in-class
        // views also receive the response at index 2.
        hideContentLoading();
        if(objectArg[0] instanceof Integer)
        {
            int currentId = (int) objectArg[0];
            if(currentId == WAIT_START_COURSE)
            {
                int loadType = (int) objectArg[1];
                TimeLineCourseResp futureCourseResp = (TimeLineCourseResp) objectArg[2];
                mWatingCourseView.setEmptyCourse(loadType, futureCourseResp);
            }
            else if(currentId == HISTORY_COURSE)
            {
                int loadType = (int) objectArg[1];
                //显示没有数据
                mHistoryCourseView.setEmptyCourse(loadType);
            }
            else if(currentId == IN_CLASS_COURSE)
            {
                int loadType = (int) objectArg[1];
                TimeLineCourseResp futureCourseResp = (TimeLineCourseResp) objectArg[2];
                mInClassCourseView.setEmptyCourse(loadType, futureCourseResp);
            }
        }
    }

    @Override public void onError(Object... objectArg)
    {
        super.onError(objectArg);
        // Ids other than the three list ids, such as 2449 and 7, reach only the base onError. The
        // list pages get showErrorView with the action from index 1.
        if(objectArg[0] instanceof Integer)
        {
            int currentId = (int) objectArg[0];
            if(currentId == WAIT_START_COURSE)
            {
                //加载错误的页码
                int loadType = (int) objectArg[1];
                mWatingCourseView.showErrorView(loadType);
            }
            else if(currentId == HISTORY_COURSE)
            {
                int loadType = (int) objectArg[1];
                mHistoryCourseView.showErrorView(loadType);
            }
            else if(currentId == IN_CLASS_COURSE)
            {
                //加载错误的页码
                int loadType = (int) objectArg[1];
                mInClassCourseView.showErrorView(loadType);
            }
        }
    }

    private void joinRoom(CourseMo scheduleMo)
    {
        // Reads the stored user. With no user, the login state is cleared and no room is opened.
        UserMo userMo = SharePreferencesUtil.getInstance(getActivity()).getUserMo();
        if(userMo == null)
        {
            ErrorDataResult.cleanLogin();
            return;
        }
        //记录此用户进入此课程
        CommonUtil.recordClass(userMo.id, scheduleMo.id, scheduleMo.typeId, scheduleMo.courseStatus);
        // Start and end times are shifted by BaseApiApp's del_time before they reach the live
        // helper, which opens with the microphone on and the camera off.
        ABCLiveUIHelp ablerLiveHelp =
            ABCLiveUIHelp.init().setUserID(String.valueOf(userMo.id)).setUserName(userMo.nickName)
                .setIsPlayLive(true).setDefaultOpenCamera(false).setDefaultOpenMic(true)
                .setEndTime(scheduleMo.endTime - BaseApiApp.getInstance().del_time)
                .setStartTime(scheduleMo.startTime - BaseApiApp.getInstance().del_time)
                .setUserAvatarUrl(userMo.avatarUrl);
        // The room comes from getRoomMo, and the two boolean arguments are passed to
        // CommonUtil.startLiveActivity as they stand.
        CommonUtil.startLiveActivity(getActivity(), ablerLiveHelp, scheduleMo.getRoomMo(), true, false);
    }
}
