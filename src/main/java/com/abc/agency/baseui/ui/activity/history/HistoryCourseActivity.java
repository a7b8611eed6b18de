/*
 * Shows a user's past courses in two swipeable tabs, one for normal courses and one for class
 * courses, each backed by its own CourseView inside a ViewPager. List pages are requested from
 * HistoryPresenter.historyCourse(type, 0, page), and the results come back through onSuccess or
 * showEmpty, keyed by the same type value. Joining a room takes two round trips: joinRoom leads to
 * onSuccess with state 16 carrying the course, and that triggers queryDurationPermission(17). The
 * reply with state 17 then either shows a warning dialog or opens the live room. Each tab keeps
 * its own last page number and refresh flag between a request and its result.
 */
package com.abc.agency.baseui.ui.activity.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.course.TimeLineCourseResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.history.HistoryPresenter;
import com.abc.agency.baseui.ui.CommonWebActivity;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.adapter.viewholder.OnCourseVHListener;
import com.abc.agency.baseui.ui.widget.CourseView;
import com.abc.agency.baseui.ui.widget.dialog.WarnDialog;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.live.ABCLiveUIHelp;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class HistoryCourseActivity extends ActionBarActivity<HistoryPresenter> {


    /**
     * TYPE_NORMAL and TYPE_CLASS are sent as the first argument of historyCourse and matched
     * against the first argument of onSuccess and showEmpty. They must stay distinct from the
     * states 16 and 17, which onSuccess checks first.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_CLASS = 2;

    private TabLayout historyTabLayout;
    private ViewPager historyViewPager;
    private HistoryViewPagerAdapter mHistoryViewPagerAdapter;
    private CourseView mNormalCourseView;
    private CourseView mClassCourseView;
    private ArrayList<String> mTabList;
    private ArrayList<View> mViews;

    /**
     * Holds the last page number reported by the server for each tab. Load-more asks for this
     * value plus one.
     */
    private int mNormalCurrentPage;
    private int mClassCurrentPage;

    /**
     * Holds the course from the state-16 callback until the permission reply decides whether to
     * join it.
     */
    private CourseMo mJoinCourseMo;

    /**
     * Set when a request is sent and passed to setCourseData when its result arrives. True means
     * the result came from a pull-to-refresh of page 1, false means it came from a load-more.
     */
    private boolean mNormalRefresh = false;
    private boolean mClassRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_history_course);
        initView();
        initData();
        initListener();
        // showEmpty calls hideContentLoading, so that is where this indicator is cleared.
        showContentLoading();
        CrashReport.setUserSceneTag(this, 62977);// 上报后的Crash会显示该标签
    }

    private void initView() {
        historyTabLayout = (TabLayout) findViewById(R.id.history_tab_layout);
        historyViewPager = (ViewPager) findViewById(R.id.history_view_pager);
    }

    private void initData() {
        setTitle(R.string.course_history);
        showBackIcon();
        mNormalCourseView = new CourseView(this);
        mClassCourseView = new CourseView(this);
        mNormalCurrentPage = 1;
        mClassCurrentPage = 1;
        mTabList = new ArrayList<>();
        mViews = new ArrayList<>();
        mTabList.clear();
        mViews.clear();
        mTabList.add(getString(R.string.normal_course));
        mTabList.add(getString(R.string.class_course));
        mViews.add(mNormalCourseView);
        mViews.add(mClassCourseView);
        mHistoryViewPagerAdapter = new HistoryViewPagerAdapter();
        historyViewPager.setAdapter(mHistoryViewPagerAdapter);
        // The tab titles come from the adapter's getPageTitle, which reads mTabList. mTabList and
        // mViews are filled in the same order, so tab 0 is the normal list.
        historyTabLayout.setupWithViewPager(historyViewPager);

        // setIndicator is posted to the message queue so it runs after setupWithViewPager has
        // created the tabs.
        historyTabLayout.post(new Runnable() {
            @Override
            public void run() {
                CommonUtil.setIndicator(historyTabLayout, 60, 60);
            }
        });
    }

    private void initListener() {
        mNormalCourseView.setCourseListener(new CourseView.OnCourseListener() {
            @Override
            public void onCourseRefreshListener() {
                // Refresh always restarts at page 1. The returned currentPage then resets
                // mNormalCurrentPage.
                mPresenter.historyCourse(HistoryCourseActivity.TYPE_NORMAL, 0, 1);
                mNormalRefresh = true;
            }

            @Override
            public void onCourseLoadListener() {
                // For example, after page 3 has loaded, this requests page 4. The counter only
                // advances when the response's currentPage is stored in onSuccess.
                mPresenter.historyCourse(HistoryCourseActivity.TYPE_NORMAL, 0, mNormalCurrentPage + 1);
                mNormalRefresh = false;
            }

            @Override
            public void onFilterSelectCompleteListener(long aLong) {

            }
        });

        mClassCourseView.setCourseListener(new CourseView.OnCourseListener() {
            @Override
            public void onCourseRefreshListener() {
                mPresenter.historyCourse(HistoryCourseActivity.TYPE_CLASS, 0, 1);
                mClassRefresh = true;
            }

            @Override
            public void onCourseLoadListener() {
                mPresenter.historyCourse(HistoryCourseActivity.TYPE_CLASS, 0, mClassCurrentPage + 1);
                mClassRefresh = false;
            }

            @Override
            public void onFilterSelectCompleteListener(long aLong) {

            }
        });

        mNormalCourseView.setOnScheduleClick(new OnCourseVHListener() {
            @Override
            public void onJoinRoomClick(CourseMo courseMo, int type) {
                // Null items are ignored, and so is a click made while no presenter exists.
                if (courseMo == null) return;
                if (mPresenter != null) mPresenter.joinRoom(courseMo);
            }

            @Override
            public void onLivePlaybackClick(CourseMo itemData) {
                if (itemData == null) return;
                // Only liveTypeId 1 and 2 lead to a presenter call. Any other value makes the
                // click do nothing.
                switch (itemData.liveTypeId) {
                    case 1:
                        // 获取回放列表
                        if (mPresenter != null) mPresenter.doLiveBackList(itemData);
                        break;
                    case 2:
                        // 获取跳转地址
                        if (mPresenter != null) {
                            mPresenter.doInteractivePlayBack(itemData);
                        }
                        break;
                }
            }

            @Override
            public CourseMo getItemData(int position) {
                // Resolves the position against the normal view's own adapter. The class tab uses
                // its own adapter below.
                return mNormalCourseView.getAdapter().getItem(position);
            }
        });

        mClassCourseView.setOnScheduleClick(new OnCourseVHListener() {
            @Override
            public void onJoinRoomClick(CourseMo courseMo, int type) {
                if (courseMo == null) return;
                if (historyTabLayout != null) mPresenter.joinRoom(courseMo);
            }

            @Override
            public void onLivePlaybackClick(CourseMo itemData) {
                if (itemData == null) return;
                // Class courses always go to doLiveBackList, whatever their liveTypeId.
                if (mPresenter != null) mPresenter.doLiveBackList(itemData);
            }

            @Override
            public CourseMo getItemData(int position) {
                return mClassCourseView.getAdapter().getItem(position);
            }
        });
    }

    @Override
    public void onSuccess(Object... t) {
        super.onSuccess(t);
        // The first element is always read as an int. Its meaning depends on the branch: a join or
        // permission state, or a list type.
        int state = (int) t[0];
        if (state == 16) {
            // If the payload is not of the expected class, the callback is dropped and nothing
            // else happens.
            if (t[1] instanceof CourseMo) {
                mJoinCourseMo = (CourseMo) t[1];
                // The course is stored before the permission query, because the state-17 reply
                // carries only the permission data. A second join before that reply replaces the
                // stored course.
                mPresenter.queryDurationPermission(17);
            }
        } else if (state == 17) {
            if (t[1] instanceof DurationPermissionResp) {
                DurationPermissionResp durationPermissionResp = (DurationPermissionResp) t[1];
                DurationPermissionResp.DataBean dataBean = durationPermissionResp.data;
                // When the operation is not allowed, the dialog shows the server's detail text.
                // Its button opens Env.BS_WEB in CommonWebActivity.
                if (!dataBean.allowOperation) {
                    //无权限
                    WarnDialog warnDialog = new WarnDialog(this, dataBean.detail
                            , getString(R.string.go_website)
                            , () -> CommonWebActivity.startWebActivity(HistoryCourseActivity.this
                            , Env.BS_WEB));
                    warnDialog.show();
                    // The expire icon and the server-supplied title are used only for the default
                    // organization. In every other case the dialog shows the information icon and
                    // keeps its own title.
                    if (durationPermissionResp.data.defaultOrganization) {
                        warnDialog.setIcon(R.drawable.ic_ls_expire_default);
                        warnDialog.setTitle(durationPermissionResp.data.title);
                    } else {
                        warnDialog.setIcon(R.drawable.ic_ls_information_default);
                    }
                } else {
                    // Permission granted, so the course saved at state 16 is opened as a student.
                    joinStudentRoom(mJoinCourseMo);
                }
            }
        } else if (t[2] instanceof TimeLineCourseResp) {
            // For list results, the response is the third element while the first holds the type.
            TimeLineCourseResp courseResp = (TimeLineCourseResp) t[2];
            int currentPage = courseResp.data.currentPage;
            if (state == TYPE_NORMAL) {
                mNormalCourseView.refreshComplete();
                // The server's currentPage replaces the local counter, so the next load-more
                // continues from what was actually returned.
                mNormalCurrentPage = currentPage;
                mNormalCourseView.setCourseData(courseResp.data.content, mNormalRefresh);
            } else if (state == TYPE_CLASS) {
                mClassCourseView.refreshComplete();
                mClassCurrentPage = currentPage;
                mClassCourseView.setCourseData(courseResp.data.content, mClassRefresh);
            }
        }
    }

    @Override
    public void showEmpty(Object... t) {
        hideContentLoading();
        // Here the first element is the type and the second is a state passed unchanged to
        // setEmptyCourse.
        int dataFrom = (int) t[0];
        int state = (int) t[1];
        if (dataFrom == TYPE_NORMAL) {
            mNormalCourseView.refreshComplete();
            mNormalCourseView.setEmptyCourse(state);
        } else if (dataFrom == TYPE_CLASS) {
            mClassCourseView.refreshComplete();
            mClassCourseView.setEmptyCourse(state);
        }
    }

    @Override
    public void onError(Object... t) {
        super.onError(t);
        if (t[0] instanceof Integer) {
            int errorCode = (int) t[0];
        }
    }

    /**
     * Serves the two prebuilt CourseViews from mViews instead of inflating pages.
     */
    private class HistoryViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every time a page is instantiated, page 1 of its list is requested. That includes
            // the first display and any re-creation after destroyItem. This request does not
            // change the refresh flags, so the result is applied with their current value, which
            // is false at start.
            container.addView(mViews.get(position));
            //初始化课表请求数据
            if (position == 0) {
                mPresenter.historyCourse(HistoryCourseActivity.TYPE_NORMAL, 0, 1);
            } else {
                mPresenter.historyCourse(HistoryCourseActivity.TYPE_CLASS, 0, 1);
            }
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The CourseView object and its data stay in mViews for reuse.
            container.removeView(mViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity check is enough to match
            // them.
            return view == object;
        }
    }

    /**
     * 加入学员课程房间
     *
     * @param courseMo
     */
    private void joinStudentRoom(CourseMo courseMo) {
        // Without a stored user, the login state is cleared and no room is opened.
        final UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
        if (userMo == null) {
            ErrorDataResult.cleanLogin();
            return;
        }
        // 打点记录
        CommonUtil.recordClass(userMo.id, courseMo.id, courseMo.typeId, courseMo.courseStatus);
        // Opens the room with the camera off and the microphone on. Start and end times are
        // shifted by del_time: a startTime of 1000 with del_time 200 is passed as 800.
        CommonUtil.startLiveActivity(HistoryCourseActivity.this, ABCLiveUIHelp.init()
                        .setUserID(String.valueOf(userMo.id))
                        .setUserName(userMo.nickName)
                        .setIsPlayLive(true)
                        .setDefaultOpenCamera(false)
                        .setDefaultOpenMic(true)
                        .setUserAvatarUrl(userMo.avatarUrl)
                        .setEndTime(courseMo.endTime - BaseApiApp.getInstance().del_time)
                        .setStartTime(courseMo.startTime - BaseApiApp.getInstance().del_time)
                , courseMo.getRoomMo(), true, false);
    }

    @Override
    protected HistoryPresenter getPresenter() {
        // Creates the presenter bound to this activity, so its results arrive through onSuccess,
        // showEmpty and onError.
        return new HistoryPresenter(this);
    }

    /**
     * 加入老师课程房间
     *
     * @param courseMo
     */
    private void joinTeacherRoom(CourseMo courseMo) {
        final UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
        if (userMo == null) {
            ErrorDataResult.cleanLogin();
            return;
        }
        // 打点记录
        CommonUtil.recordClass(userMo.id, courseMo.id, courseMo.typeId, courseMo.courseStatus);
        ABCLiveUIHelp abcLiveUIHelp = ABCLiveUIHelp.init()
                .setUserID(String.valueOf(userMo.id))
                .setDefaultOpenCamera(true)
                .setDefaultOpenMic(true)
                .setEndTime(courseMo.endTime - BaseApiApp.getInstance().del_time)
                .setStartTime(courseMo.startTime - BaseApiApp.getInstance().del_time)
                .setUserName(userMo.nickName)
                .setUserAvatarUrl(userMo.avatarUrl);
        if (userMo.id == courseMo.classTeacherId) {
            CommonUtil.startLiveActivity(this, abcLiveUIHelp, courseMo.getRoomMo(), false, true);
        } else {
            CommonUtil.startLiveActivity(HistoryCourseActivity.this
                    , abcLiveUIHelp, courseMo.getRoomMo(), false, false);
        }
    }
}
