/*
 * Builds a three-page discovery screen: a pager holding a micro-talk page, a course list and a
 * class list, plus a tab strip, search, scan and unread-message entry points. initData creates the
 * page views and asks the presenter for the menu types; only when that succeeds does
 * initViewPagerData attach the adapter, whose instantiateItem fires the first list requests. Every
 * presenter result returns through onSuccess, onError or onEmpty with args[0] set to one of the
 * type constants, which routes it to the matching layout. The page counters and mFindCourseMo hold
 * the paging and filter state that refresh, load-more and sort callbacks reuse. initData
 * dereferences mPresenter directly, so getPresenter must have run before it.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.FindCourseMo;
import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.App;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.domain.resp.find.GetFamousCourseResp;
import com.abc.agency.baseui.domain.resp.find.GetFindTypeResp;
import com.abc.agency.baseui.domain.resp.find.GetFineClassResp;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.discovery.ITeacherClassView;
import com.abc.agency.baseui.presenter.discovery.TeacherClassPresenter;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.abc.agency.baseui.ui.activity.ScanCodeActivity;
import com.abc.agency.baseui.ui.activity.message.MessageActivity;
import com.abc.agency.baseui.ui.activity.search.FindSearchActivity;
import com.abc.agency.baseui.ui.fragment.ActionBarFragment;
import com.abc.agency.baseui.ui.widget.BoutiqueClassLayout;
import com.abc.agency.baseui.ui.widget.FineClassLayout;
import com.abc.agency.baseui.ui.widget.WeiTalkLayout;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.abc.agency.baseui.utils.share.ShareUtil;
import com.abc.live.widget.common.NoScrollViewPager;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.shizhefei.guide.GuideHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @desc 发现 TabCourseFragment
 */
public class TabCourseFragment extends ActionBarFragment implements ITeacherClassView, EasyPermissions.PermissionCallbacks, UMShareListener {

    /**
     * Hosts the pages in mList order; initData enables swiping with setCanScroll(true).
     */
    @BindView(R.id.view_pager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.chat_search_view)
    ChatSearchView mSearchView;
    @BindView(R.id.view)
    View view;
    /**
     * Inflated lazily by showErrorView when the menu-type request fails.
     */
    @BindView(R.id.view_stub)
    ViewStub viewStub;
    @BindView(R.id.iv_message)
    ImageView mIvMessage;
    /**
     * Unread badge, shown or hidden by updateMessageOfN.
     */
    @BindView(R.id.tv_message_num)
    TextView mTvMessageNum;

    private FineClassLayout mFineClassLayout;
    /**
     * Request code passed to requestPermissions and matched in onPermissionsGranted and
     * onPermissionsDenied, so both must use this same value.
     */
    private static final int PRE_CAMERA = 8193;

    private TeacherClassPresenter mPresenter;
    /**
     * Null until showErrorView first inflates the stub; hidden again when menu types load.
     */
    private View mErrorView;
    /**
     * Cached so initViewPagerData can hand the subjects to the course layout even when they
     * arrived before that layout existed.
     */
    private ArrayList<SubjectMo> subjectList;
    private WeiTalkLayout weiTalkLayout;
    /**
     * Preference key recording that the note guide was shown, so it appears only once.
     */
    private static final String NOTE_GUIDE = "NOTE_GUIDE";
    private boolean hasShowGuide;
    /**
     * Null until the FIND_TITLE request succeeds; pull-to-refresh, load-more and instantiateItem
     * do nothing while it is null, and getPageTitle returns an empty title.
     */
    private GetFindTypeResp mGetFindTypeResp;

    /**
     * These values tag presenter requests and come back in args[0]; TEACHER_CLASS and FINE_CLASS
     * are also compared with pager positions in instantiateItem.
     */
    public static final int TEACHER_CLASS = 0;
    public static final int FINE_CLASS = 1;
    public static final int RESERVATION = 2;
    public static final int FIND_TITLE = 3;
    public static final int MESSAGE_NUM = 4;
    /**
     * Sort and filter state for the course list, changed by the sort and filter callbacks and sent
     * with every getCourseList call, so later refreshes keep the user's choices.
     */
    private FindCourseMo mFindCourseMo;

    public static TabCourseFragment newInstance() {
        return new TabCourseFragment();
    }

    /**
     * Page views in pager order: micro-talk at 0, course list at 1, class list at 2.
     */
    private MyAdapter mAdapter;
    private List<View> mList;
    private RadioButton mRbTitleLeft;
    private RadioButton mRbTitleRight;
    private BoutiqueClassLayout mTeacherClassLayout;
    /**
     * Kept so initViewPagerData can remove the previous listener; that method runs again on every
     * menu reload (org switch, reload button), and without the removal listeners would pile up.
     */
    private TabLayout.OnTabSelectedListener mTabSelectedListener;

    @Override
    protected View initView() {
        // Inflated with no parent; ButterKnife.bind must follow before any bound field is touched.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_find_tab, null, false);
        ButterKnife.bind(this, view);
        //bugly数据上报
        CrashReport.setUserSceneTag(getActivity(), 62976);
        return view;
    }

    /**
     * Refreshes the unread count whenever the fragment becomes visible; the null check covers
     * hints delivered before getPresenter has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mPresenter != null) {
                mPresenter.getMessageOfN(MESSAGE_NUM);
            }
        }
    }

    @Override
    protected void initData() {
        showContentLoading();
        mViewPager.setCanScroll(true);
        mTitleBar.setVisibility(View.GONE);
        mList = new ArrayList<>();
        mFindCourseMo = new FindCourseMo();
        mTeacherClassLayout = new BoutiqueClassLayout(getActivity());
        mFineClassLayout = new FineClassLayout(getActivity());
        // The micro-talk layout is given the pager itself, unlike the other two pages.
        weiTalkLayout = new WeiTalkLayout(getActivity(), mViewPager);
        // Platform shares go through ShareUtil and chat shares open the target picker; both cast
        // the host to BaseActivity, so this fragment must live in one.
        weiTalkLayout.setOnShareListener(new WeiTalkLayout.OnShareListener() {
            @Override
            public void OnItemClick(SHARE_MEDIA platform, MicroMo shareItem) {
                ShareUtil.startShareMicro((BaseActivity) getActivity(), platform, shareItem);
            }

            @Override
            public void OnShareChat(MicroMo shareItem) {
                ShareTargetSelectActivity.startShareTargetSelectActivity((BaseActivity) getActivity(), ShareTargetSelectActivity.SHARE_MICRO_TALK, shareItem);
            }
        });
        // The add order fixes each page's pager position and the analytics names chosen in
        // onPageSelected.
        mList.add(weiTalkLayout);
        mList.add(mTeacherClassLayout);
        mList.add(mFineClassLayout);
        mAdapter = new MyAdapter();
        // First network call; the pager stays without an adapter until this returns in onSuccess.
        mPresenter.getFindType(FIND_TITLE);
        //引导层
        hasShowGuide = SharePreferencesUtil.getInstance(getActivity()).getGuide(NOTE_GUIDE);
        if (!hasShowGuide) {
            showGuide();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Used only to send an analytics event for each page selection; position 2 and any other
        // value fall to the class-course event.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ABCDotUtil.onEvent("course_weijiang_click");
                } else if (position == 1) {
                    ABCDotUtil.onEvent("course_ordinaryCourse_click");
                } else {
                    ABCDotUtil.onEvent("course_classCourse_click");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTeacherClassLayout.setOnRefreshListener(new BoutiqueClassLayout.onRefreshListener() {
            @Override
            public void pullToRefresh() {
                // Pull-to-refresh always reloads page 1 with the current mFindCourseMo, and is
                // ignored until menu types have loaded.
                if (mPresenter != null) {
                    if (mGetFindTypeResp != null && mGetFindTypeResp.data != null) {
                        mPresenter.getCourseList(TEACHER_CLASS, 1, mFindCourseMo);
                    }
                }

            }

            @Override
            public void loadMoreRefresh() {
                if (mPresenter != null) {
                    if (mGetFindTypeResp != null && mGetFindTypeResp.data != null) {
                        // The counter only moves in onSuccess, so a failed load-more retries the
                        // same page: after page 3 loads the next call asks for 4, and if that
                        // fails the counter stays 3 and the retry asks for 4 again.
                        mPresenter.getCourseList(TEACHER_CLASS, teacherClassLayoutPage + 1, mFindCourseMo);
                    }
                }
            }

            @Override
            public void onSortSelectComplete(int courseSortType) {
                // Changing the sort resets paging to page 1 and refetches; unlike pull-to-refresh
                // it has no menu-type or null presenter guard.
                mFindCourseMo.sortType = courseSortType;
                teacherClassLayoutPage = 1;
                mPresenter.getCourseList(TEACHER_CLASS, teacherClassLayoutPage, mFindCourseMo);
            }

            @Override
            public void onFilterSelectComplete(String subjectIdStr, int courseType, long startTime, long endTime) {
                // Filter values are stored on the shared query object, so every later refresh and
                // load-more keeps them until the next filter choice.
                mFindCourseMo.subjectIdStr = subjectIdStr;
                mFindCourseMo.courseType = courseType;
                mFindCourseMo.startTime = startTime;
                mFindCourseMo.endTime = endTime;
                teacherClassLayoutPage = 1;
                mPresenter.getCourseList(TEACHER_CLASS, teacherClassLayoutPage, mFindCourseMo);
            }
        });
        mFineClassLayout.setOnRefreshListener(new FineClassLayout.OnRefreshListener() {
            @Override
            public void pullToRefresh() {
                if (mPresenter != null) {
                    if (mGetFindTypeResp != null && mGetFindTypeResp.data != null) {
                        // The class list is paged with the current sort type rather than a filter
                        // object.
                        mPresenter.getClassesList(FINE_CLASS, 1, currentClassCourseSortType);
                    }
                }

            }

            @Override
            public void loadMoreRefresh() {
                if (mPresenter != null) {
                    if (mGetFindTypeResp != null && mGetFindTypeResp.data != null) {
                        mPresenter.getClassesList(FINE_CLASS, fineClassLayoutPage + 1, currentClassCourseSortType);
                    }
                }
            }

            @Override
            public void onSortSelectComplete(int courseSortType) {
                // The sort is remembered for later refreshes; fineClassLayoutPage is not reset
                // here but is rewritten from args[2] when page 1 succeeds.
                currentClassCourseSortType = courseSortType;
                mPresenter.getClassesList(FINE_CLASS, 1, currentClassCourseSortType);
            }
        });
        // Each entry point starts its screen and then logs an analytics event.
        mIvMessage.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MessageActivity.class));
            ABCDotUtil.onEvent("course_message_click");
        });
        mIvScan.setOnClickListener(v -> {
            openScanCodeActivity();
            ABCDotUtil.onEvent("scan_code");
        });
        mSearchView.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), FindSearchActivity.class));
            ABCDotUtil.onEvent(getActivity(), "searchCourse");
        });
    }

    /**
     * Only the course list is refreshed; the null check allows a call before initData has built
     * the layouts.
     */
    public void onRestartToRefresh() {
        if (mTeacherClassLayout != null) {
            mTeacherClassLayout.autoRefresh();
        }
    }

    /**
     * Last page that loaded successfully for each list, rewritten from args[2] in onSuccess and
     * used as the base for load-more.
     */
    private int teacherClassLayoutPage = 1;
    private int fineClassLayoutPage = 1;

    /**
     * Refreshes the unread badge every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.getMessageOfN(MESSAGE_NUM);
        }
    }

    /**
     * Initial sort type sent with class-list requests until the user picks another one.
     */
    private int currentClassCourseSortType = 7;

    /**
     * Builds a two-button title whose labels come from the first two menu entries and whose clicks
     * switch the pager between positions 0 and 1; addTitleView(titleView) hands the view to the
     * base class.
     */
    private void addTitleView() {
        // Falls back to the application context when the fragment is detached, so inflation does
        // not need an activity.
        View titleView = LayoutInflater.from((getActivity() != null) ? getActivity() : App.getAppCtx()).inflate(R.layout.findfragment_titleview, null, false);
        mRbTitleLeft = (RadioButton) titleView.findViewById(R.id.rb_title_left);
        mRbTitleRight = (RadioButton) titleView.findViewById(R.id.rb_title_right);
        // When menu data is present it must hold at least two entries, since indexes 0 and 1 are
        // both read.
        if (mGetFindTypeResp != null) {
            List<GetFindTypeResp.DataBean> data = mGetFindTypeResp.data;
            if (data != null) {
                mRbTitleLeft.setText(data.get(0).menuTitle);
                mRbTitleRight.setText(mGetFindTypeResp.data.get(1).menuTitle);
            }
        }
        addTitleView(titleView);

        if (mRbTitleLeft != null) {
            // Each click sets both buttons explicitly so exactly one stays checked, then moves the
            // pager.
            mRbTitleLeft.setOnClickListener(v -> {
                mRbTitleLeft.setChecked(true);
                mRbTitleRight.setChecked(false);
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
            });
        }
        if (mRbTitleRight != null) {
            mRbTitleRight.setOnClickListener(v -> {
                mRbTitleLeft.setChecked(false);
                mRbTitleRight.setChecked(true);
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(1);
                }
            });
        }
    }

    @Override
    public void onSuccess(Object... args) {
        super.onSuccess(args);
        int type = (int) args[0];
        switch (type) {
            case TEACHER_CLASS:
                // Refresh ends even when args[1] is not the expected response type, so the spinner
                // never hangs.
                mTeacherClassLayout.refreshComplete();
                if (args[1] instanceof GetFamousCourseResp) {
                    // The page from args[2] becomes the base for the next load-more.
                    teacherClassLayoutPage = (int) args[2];
                    List<CourseMo> datas = ((GetFamousCourseResp) args[1]).data.content;
                    mTeacherClassLayout.setData(datas, teacherClassLayoutPage);
                }
                break;
            case FINE_CLASS:
                mFineClassLayout.refreshComplete();
                if (args[1] instanceof GetFineClassResp) {
                    fineClassLayoutPage = (int) args[2];
                    List<ClassMo> datas = ((GetFineClassResp) args[1]).data.content;
                    mFineClassLayout.setData(datas, fineClassLayoutPage);
                }
                break;
            case FIND_TITLE:
                if (args[1] instanceof GetFindTypeResp) {
                    if (mErrorView != null) {
                        mErrorView.setVisibility(View.GONE);
                    }
                    // Stored before initViewPagerData because getPageTitle and instantiateItem
                    // read it while the adapter is being attached.
                    mGetFindTypeResp = (GetFindTypeResp) args[1];
                    initViewPagerData();
                }
                break;
            case MESSAGE_NUM:
                // args[1] is unboxed to the unread count.
                updateMessageOfN((Integer) args[1]);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the adapter, lets setupWithViewPager create one tab per page titled by
     * getPageTitle, then replaces each tab with a custom TextView whose bold, larger style marks
     * the selected tab.
     */
    private void initViewPagerData() {
        // Setting the adapter instantiates pages, which now issues the first list requests because
        // mGetFindTypeResp is set.
        mViewPager.setAdapter(mAdapter);
        // Tab count follows mList.size(), three, and getPageTitle reads data.get(position), so the
        // menu data needs at least three entries.
        mTabLayout.setupWithViewPager(mViewPager);
        //加载自定义的tab页面
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.view_main_tab_item, null);
            textView.setText(tab.getText());
            tab.setCustomView(textView);
            // The first tab starts in the selected style because the pager opens at position 0.
            if (i == 0) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_layout_select_size));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_layout_size));
            }
        }
        // Drops the listener from an earlier call so only one ever restyles the tabs.
        if (mTabSelectedListener != null) {
            mTabLayout.removeOnTabSelectedListener(mTabSelectedListener);
        }
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView()).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((TextView) tab.getCustomView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_layout_select_size));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView()).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ((TextView) tab.getCustomView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tab_layout_size));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(mTabSelectedListener);
        // Posted so the indicator is positioned after the tab strip has been laid out.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.setScrollPosition(0, 0F, true);
            }
        });
        // Reapplies subjects that arrived before this point to the course layout.
        if (subjectList != null) {
            setSubjectList(subjectList);
        }
    }

    /**
     * Caches the list and forwards it if the course layout exists; a call before initData only
     * caches, and initViewPagerData forwards it later.
     */
    public void setSubjectList(ArrayList<SubjectMo> subjectList) {
        this.subjectList = subjectList;
        if (mTeacherClassLayout != null) {
            mTeacherClassLayout.setSubjectList(subjectList);
        }
    }

    /**
     * Pages are plain views from mList; destroyItem removes a view from the container but keeps it
     * in the list, so the same instance is reused when the page returns.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup cn, int pos) {
            // Each instantiation sends a fresh page-1 request, so a page coming back into range
            // reloads its list.
            cn.addView(mList.get(pos));
            if (mGetFindTypeResp != null) {
                // Positions are compared with the type constants: position 0 requests the course
                // list, position 1 the class list, and position 2 requests nothing.
                if (pos == TEACHER_CLASS) {
                    mPresenter.getCourseList(TEACHER_CLASS, 1, mFindCourseMo);
                } else if (pos == FINE_CLASS) {
                    mPresenter.getClassesList(FINE_CLASS, 1, currentClassCourseSortType);
                }
            }
            return mList.get(pos);
        }

        @Override
        public void destroyItem(ViewGroup cn, int pos, Object view) {
            cn.removeView(mList.get(pos));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mGetFindTypeResp != null) {
                // Titles are read by position from the menu data, one entry per page.
                return mGetFindTypeResp.data.get(position).menuTitle;
            } else {
                return "";
            }
        }
    }

    @Override
    public void onError(Object... args) {
        super.onError(args);
        int type = (int) args[0];
        switch (type) {
            case TEACHER_CLASS:
                if (((int) args[2]) == 1) {
                    if (mTeacherClassLayout != null)
                        mTeacherClassLayout.showErrorView();
                } else {
                    mTeacherClassLayout.setFail((Throwable) args[1]);
                }
                break;
            case FINE_CLASS:
                if (((int) args[2]) == 1) {
                    if (mFineClassLayout != null)
                        mFineClassLayout.showErrorView();
                } else {
                    mFineClassLayout.setFail((Throwable) args[1]);
                }
                break;
            case FIND_TITLE:
                // A menu-type failure shows the reload view, whose button repeats the request.
                showErrorView();
                break;
        }
    }

    /**
     * 添加title
     */
    public void addTitle(boolean findState) {
        // true builds the radio-button title; false calls hideTitleView with the first menu title,
        // which requires menu types to be loaded already.
        if (findState) {
            addTitleView();
        } else {
            hideTitleView(mGetFindTypeResp.data.get(0).menuTitle);
        }
    }

    /**
     * Creates and keeps the presenter; until this runs mPresenter is null, which is why most
     * callers check it.
     */
    @Override
    protected BasePresenter getPresenter() {
        mPresenter = new TeacherClassPresenter(getActivity());
        return mPresenter;
    }

    @Override
    public void onEmpty(int type, int page) {
        hideContentLoading();
        switch (type) {
            case TEACHER_CLASS:
                mTeacherClassLayout.refreshComplete();
                if (page > 1) {
                    mTeacherClassLayout.noMore();
                } else {
                    mTeacherClassLayout.showEmptyView();
                }
                break;
            case FINE_CLASS:
                mFineClassLayout.refreshComplete();
                if (page > 1) {
                    mFineClassLayout.noMore();
                } else {
                    mFineClassLayout.showEmptyView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCacheData(Object... args) {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        hideLoading();
        // The toast is posted through the host activity, so the fragment must still be attached
        // when this callback arrives.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        hideLoading();
        // Cancel toasts are suppressed for QQ and QZONE only.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the first call inflates it, fills in the image,
     * text and reload button and keeps the result; later calls just make it visible.
     */
    private void showErrorView() {
        if (mErrorView == null) {
            mErrorView = viewStub.inflate();
            ImageView ivContent = (ImageView) mErrorView.findViewById(R.id.iv_content);
            TextView title = (TextView) mErrorView.findViewById(R.id.tv_title);
            Button btnReload = (Button) mErrorView.findViewById(R.id.bt_reload);
            ivContent.setImageResource(R.drawable.nowifi);
            title.setText(R.string.wifi_not_support);
            btnReload.setVisibility(View.VISIBLE);
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.getFindType(FIND_TITLE);
                    }

                }
            });
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 引导层
     */
    private void showGuide() {
        GuideHelper helper = new GuideHelper(getActivity());
        // The target is looked up in the whole activity rather than in this fragment's layout.
        View target = getActivity().findViewById(R.id.iv_pen);//这里是画笔
        if (target != null) {
            GuideHelper.TipData tipData = new GuideHelper.TipData(R.drawable.notes_guide, Gravity.TOP | Gravity.CENTER_HORIZONTAL, target);
            // Lifts the tip 10dp above the position given by TOP and CENTER_HORIZONTAL gravity.
            tipData.setLocation(0, -SizeUtils.dp2px(10));
            helper.addPage(tipData);
            helper.show(false);
            SharePreferencesUtil.getInstance(getActivity()).setGuide(NOTE_GUIDE, true);
        }
    }

    /**
     * 机构切换处理事件
     *
     * @param org
     */
    @Subscribe(tags = {@Tag("rxbus_tag_org_select")}, thread = EventThread.MAIN_THREAD)
    public void onOrgSelected(Object org) {
        // An organisation switch reloads menu types, which reruns initViewPagerData and, through
        // instantiateItem, reloads the lists; events arrive only while registered in onCreate.
        LogUtils.i("pq", "机构切换");
        if (mPresenter != null) {
            mPresenter.getFindType(FIND_TITLE);
        }
    }

    /**
     * 1 to 99 shows the number, anything above 99 shows a fixed marker, and 0 or negative hides
     * the badge; for example 150 shows the marker and 0 hides it.
     */
    public void updateMessageOfN(int num) {
        if (num > 0 && num <= 99) {
            mTvMessageNum.setVisibility(View.VISIBLE);
            mTvMessageNum.setText(String.valueOf(num));
        } else if (num > 99) {
            mTvMessageNum.setVisibility(View.VISIBLE);
            mTvMessageNum.setText("···");
        } else {
            mTvMessageNum.setVisibility(View.GONE);
        }
    }

    //打开扫一扫
    private void openScanCodeActivity() {
        // Granted opens the scanner; an earlier denial leads to the settings dialog; otherwise the
        // system request is made with PRE_CAMERA and its answer returns via
        // onRequestPermissionsResult.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            ScanCodeActivity.startScanCodeActivity(getActivity());
        } else {
            //一个权限申请被拒，判断是否有权限申请窗口被拒绝 建议再次申请权限
            if (EasyPermissions.somePermissionDenied(getActivity(), perms)) {
                showPermissionSettingDialog(R.string.abc_permission_camera);
            } else {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.abc_permission_camera),
                        R.string.abc_allow, R.string.abc_deny,
                        PRE_CAMERA, perms);
            }
        }
    }


    //显示权限申请窗口
    private void showPermissionSettingDialog(int resourceId) {
        // The EasyPermissions settings dialog, whose positive button sends the user to the app's
        // settings page to grant the permission by hand.
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(resourceId)
                .setNegativeButton(R.string.abc_cancel)
                .build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only the camera request code opens the scanner.
        if (requestCode == PRE_CAMERA) {
            ScanCodeActivity.startScanCodeActivity(getActivity());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A permanent denial on the camera request shows the settings dialog plus a toast; an
        // ordinary denial only shows the toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            //toast提示如果拒绝，将导致应用不能启动扫一扫功能，建议同意
            if (requestCode == PRE_CAMERA) {
                showPermissionSettingDialog(R.string.abc_permission_camera);
                ToastUtils.showShort(getString(R.string.abc_permission_camera_granted));
            }
        } else {
            ToastUtils.showShort(getString(R.string.abc_permission_camera_granted));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so onOrgSelected receives events
        // only during that span.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
