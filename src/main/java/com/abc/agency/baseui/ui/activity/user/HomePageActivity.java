/*
 * Runs a teacher's home page: a collapsing header with avatar, name, follow count and a follow
 * button, above a tab strip bound to a four-page pager (introduction, ordinary courses, class
 * courses, student comments). The presenter fetches data and answers through onSuccess, onEmpty
 * and onError, where objects[0] is the request tag this activity passed in, so one callback serves
 * every request. onResume reloads the profile, and selecting a tab loads that page's list. For
 * micro-talk teachers a bottom bar offers chat through the IM client and a subscription flow:
 * prices are fetched into a bottom dialog, a price opens PayActivity, and a successful result
 * switches the bar to its subscribed state.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.GetCommentsResp;
import com.abc.agency.baseapi.resp.HomePageResp;
import com.abc.agency.baseapi.resp.OnSellClassCourseResp;
import com.abc.agency.baseapi.resp.ReplyCommentResp;
import com.abc.agency.baseapi.resp.weiTalk.HirePriceMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.homepage.HomePagePresenter;
import com.abc.agency.baseui.presenter.homepage.IHomePageView;
import com.abc.agency.baseui.presenter.weitalk.OnWeiTalkListener;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.PayActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.dialog.CommonTitleDialog;
import com.abc.agency.baseui.ui.widget.homepage.ClassCourseSellView;
import com.abc.agency.baseui.ui.widget.homepage.NormalCourseSellView;
import com.abc.agency.baseui.ui.widget.homepage.PeopleIntroduceView;
import com.abc.agency.baseui.ui.widget.homepage.StudentCommentView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.live.widget.common.ABCTextDialog;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.imkit.ui.adapter.SubscribeAdapter;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ConvertUtils;
import org.norletia.common.util.util.ScreenUtils;

/**
 * description：主页 或者用户中心
 */
public class HomePageActivity extends ActionBarActivity<HomePagePresenter> implements IHomePageView, OnWeiTalkListener {

    @BindView(R.id.activity_home_page)
    CoordinatorLayout mActivityHomePage;
    @BindView(R.id.tv_head_right)
    TextView mTvHeadRight;
    @BindView(R.id.tv_head_right2)
    TextView mTvHeadManageCenter;

    @BindView(R.id.cir_avatar)
    CircleImageView mCirAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_teacher_detail)
    TextView mTvDetail;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.cll_title)
    CollapsingToolbarLayout mCllTitle;

    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.view_stub_content)
    ViewStub viewStubContent;
    /**
     * Null until the bottom-bar stub is inflated, so showBottomBtn also uses it as the "already
     * inflated" marker.
     */
    private TextView tvFreeAdvisory;
    private TextView tvSubscribeNow;
    /**
     * Set only after PayActivity returns RESULT_OK, so the bar shows the subscribed state before
     * the server's subscribeStatus catches up.
     */
    private boolean isSubscirbe = false;

    private PeopleIntroduceView mPeopleIntroduceView;
    private NormalCourseSellView mNormalCourseSellView;
    private ClassCourseSellView mClassCourseSellView;
    private StudentCommentView mCommentsView;

    private String[] viewPagerTitles;

    /**
     * Pages in tab order: 0 introduction, 1 ordinary courses, 2 class courses, 3 comments;
     * onTabSelected, onResume and setData all rely on these positions.
     */
    private ArrayList<View> mViewList = new ArrayList<>();


    /**
     * Intent extra keys written by startHomePageActivity and read back in initView and initData.
     */
    private static final String TEACHER_ID = "teacherId";
    private static final String IS_FROM_USER_MANAGE = "is_from_user_manage";

    /**
     * Request tags passed to the presenter and returned as objects[0]; each value is distinct, so
     * a single int tells the callbacks which request finished.
     */
    private static final int HOME_PAGE_INFO = 0x0;
    private static final int NORMAL_COURSE = -1;
    private static final int CLASS_COURSE = -2;
    private static final int ADD_FOCUS = -3;
    private static final int CANCEL_FOCUS = -4;
    private static final int GET_COMMENT_LIST = -5;
    private static final int REPLY_COMMENT = -6;
    private static final int DELETE_REPLY = -7;


    /**
     * Read from the intent in initData, with -1 when the extra is missing; onResume skips the
     * profile fetch for -1.
     */
    private long mTeacherId;

    //是否是从用户管理中心跳转过来
    private boolean isFromUserManage = false;
    //是否是学生进来
    private boolean isFromStudent;
    //true 是  false 不是粉丝
    private boolean isFens = false;

    /**
     * Null until the first HOME_PAGE_INFO success; showBottomBtn, doCreateConversation and the
     * price click handler read it without a null check, so they must run only after setData.
     */
    private HomePageResp.DataBean userData = null;


    /**
     * Puts both extras on the intent; the teacher id is read back with a default of -1, the
     * management flag with a default of false.
     */
    public static void startHomePageActivity(Context context, long teacherId, boolean isFromUserManage) {

        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(TEACHER_ID, teacherId);
        intent.putExtra(IS_FROM_USER_MANAGE, isFromUserManage);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarVisibility(View.VISIBLE);
        tintManager.setTintColor(R.drawable.gradient_main_tab);
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in it.
        setContentView(R.layout.activity_home_page);
        ButterKnife.bind(this);
        CrashReport.setUserSceneTag(this, 62976);

        // initView runs before initData, and initListener after it, because the tabs that
        // initListener customizes only exist once initData has attached the pager to the tab
        // layout.
        initView();
        initData();
        initListener();
        // The indicator stays up until a callback hides it; onEmpty and onError call
        // hideContentLoading.
        showContentLoading();

    }


    private void initView() {

        titleBar.setVisibility(View.GONE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mCllTitle = (CollapsingToolbarLayout) findViewById(R.id.cll_title);
        //展开时标题位置
        mCllTitle.setExpandedTitleGravity(Gravity.CENTER);
        //标题栏背景
        mCllTitle.setBackground(getResources().getDrawable(R.drawable.gradient_main_tab));
        mCllTitle.setContentScrim(getResources().getDrawable(R.drawable.gradient_main_tab));
        //展开时，标题的颜色
        mCllTitle.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        //文字信息的透明度为0，跟colorBackground去实现一样的背景颜色，显示为没有
        mCllTitle.setExpandedTitleColor(0);
        //收缩到标题栏后的颜色
        mCllTitle.setCollapsedTitleTextColor(Color.WHITE);
        // The navigation icon and its click handler are set after setSupportActionBar, so they
        // apply to the toolbar as the action bar.
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        mToolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        // Read before isFromStudent(), which uses this flag to decide whether the manage-center
        // button is hidden.
        isFromUserManage = getIntent().getBooleanExtra(IS_FROM_USER_MANAGE, false);
        isFromStudent();

        mTvHeadManageCenter.setOnClickListener(view -> {
            ABCTextDialog abcTextDialog = new ABCTextDialog(this);
            abcTextDialog.show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        showContentLoading();

        // Reloaded on every resume, so the profile, follow state and subscription state refresh
        // when returning from PayActivity or another screen.
        if (mTeacherId != -1) {
            mPresenter.getHomePageInfo(HOME_PAGE_INFO, mTeacherId);
        }

        // Position 2 is the class-course page; its list is refetched only when that page is
        // visible, because onTabSelected does not fire for a tab that is already selected.
        if (mViewpager.getCurrentItem() == 2) {
            mPresenter.getClassCourseList(CLASS_COURSE, (int) mTeacherId);
        }


    }

    /**
     * Sets isFromStudent to true, so the follow button acts as follow or unfollow and setData
     * styles it from followTeacher; it also hides the share icon, and hides the manage-center
     * button when opened from user management.
     */
    private void isFromStudent() {
        isFromStudent = true;
        ivShare.setVisibility(View.GONE);

        if (isFromUserManage) {
            mTvHeadManageCenter.setVisibility(View.GONE);
        }
    }

    /**
     * 显示底部按钮
     */
    private void showBottomBtn() {
        // A ViewStub can be inflated only once, since it leaves the hierarchy afterwards; the null
        // check inflates it on the first call only, and later calls reuse the two found views.
        if (tvFreeAdvisory == null) {
            View view = viewStubContent.inflate();
            tvFreeAdvisory = (TextView) view.findViewById(R.id.tv_free_advisory);
            tvSubscribeNow = (TextView) view.findViewById(R.id.tv_subscribe_now);
        }
        // Subscribed when the server says so (subscribeStatus 1) or a payment just succeeded: the
        // free-consult button goes away and the remaining button opens chat. Otherwise chat is the
        // free option and the other button opens the price dialog. Listeners are rebound on each
        // call, since setData runs again after every profile reload.
        if (userData.subscribeStatus == 1 || isSubscirbe) {
            tvFreeAdvisory.setVisibility(View.GONE);
            tvSubscribeNow.setText(R.string.advisory_now);
            tvSubscribeNow.setOnClickListener(view -> {
                startToChatActivity();
            });
            mPeopleIntroduceView.setIsShowFree(false);
        } else {
            mPeopleIntroduceView.setIsShowFree(true);
            tvFreeAdvisory.setOnClickListener(view -> {
                startToChatActivity();
                ABCDotUtil.onEvent("zhuye_chat_click");
            });
            tvSubscribeNow.setOnClickListener(view -> {
                ABCDotUtil.onEvent("zhuye_lijidingyue_click");
                showSubscribeDialog();
            });
        }

    }

    private void startToChatActivity() {
        // The loading indicator shown here is hidden on every callback path.
        showLoading();
        // Looks up the private conversation keyed by the teacher id; a null result means none
        // exists yet, so one is created before the chat screen opens.
        ABCIMClient.getInstance().getConversation(ConversationType.PRIVATE, String.valueOf(mTeacherId), new ABCResultCallback<ABCConversation>() {
            @Override
            public void onSuccess(ABCConversation abcConversation) {
                if (abcConversation == null) {
                    doCreateConversation();
                } else {
                    hideLoading();
                    ChatActivity.startChatActivity(HomePageActivity.this, abcConversation);
                }
            }

            @Override
            public void onError(ABCErrorCode abcErrorCode) {
                hideLoading();
            }
        });
    }

    /**
     * 创建会话
     */
    private void doCreateConversation() {
        // A conversation is only created while the IM connection is up. Otherwise the loading
        // indicator is hidden and no chat screen opens.
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            // Builds the conversation from the loaded profile (userData.id, nickname, avatar), so
            // userData must be set; the target comes from the signed-in IM user's info.
            ABCConversation abcConversation = new ABCConversation();
            abcConversation.setConversationId(String.valueOf(userData.id));
            abcConversation.setConversationTitle(userData.nickName);
            abcConversation.setTime(System.currentTimeMillis());
            abcConversation.setPortraitUrl(userData.avatarUrl);
            abcConversation.setTarget(IMUtil.getInstance().getUserInfo().getTarget());
            abcConversation.setConversationType(ConversationType.PRIVATE);
            ABCIMClient.getInstance().createOrUpdateConversation(abcConversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {
                    hideLoading();
                    ChatActivity.startChatActivity(HomePageActivity.this, abcConversation);
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {
                    hideLoading();
                }
            });
        } else {
            hideLoading();
        }
    }

    private void initData() {

        showBackIcon();

        // Must be read before the pages are built, because the introduction and ordinary-course
        // views are handed this id.
        mTeacherId = getIntent().getLongExtra(TEACHER_ID, -1);

        // The adapter's page count comes from this array, so it must hold as many titles as
        // mViewList holds views (four); a longer array would make instantiateItem index past the
        // list.
        viewPagerTitles = getResources().getStringArray(R.array.home_page_title);
        mPeopleIntroduceView = new PeopleIntroduceView(this);
        mPeopleIntroduceView.setTeacherId(mTeacherId);
        mPeopleIntroduceView.setAppBarLayout(mAppbar);
        mPeopleIntroduceView.setOnWeiTalkListener(this);
        mNormalCourseSellView = new NormalCourseSellView(this);
        mNormalCourseSellView.setTeacherId(mTeacherId);
        mNormalCourseSellView.setAppBarLayout(mAppbar);
        mClassCourseSellView = new ClassCourseSellView(this);
        mClassCourseSellView.setAppBarLayout(mAppbar);
        mCommentsView = new StudentCommentView(this);
        mCommentsView.setAppBarLayout(mAppbar);

        mViewList.add(mPeopleIntroduceView);
        mViewList.add(mNormalCourseSellView);
        mViewList.add(mClassCourseSellView);
        mViewList.add(mCommentsView);

        mViewPagerAdapter = new MyViewPagerAdapter();
        mViewpager.setAdapter(mViewPagerAdapter);
        // Creates one tab per adapter page, titled from getPageTitle; initListener then replaces
        // each tab's view.
        mTabLayout.setupWithViewPager(mViewpager);


        UserMo userMo = IMUtil.getInstance().getUserInfo();

        // When the signed-in IM user is the teacher being viewed, the introduction shows its top
        // section and the free option; a null user leaves both at the view's defaults.
        if (userMo != null) {
            mPeopleIntroduceView.setIsShowTop(userMo.id == mTeacherId);
            mPeopleIntroduceView.setIsShowFree(userMo.id == mTeacherId);
        }

    }


    private MyViewPagerAdapter mViewPagerAdapter;

    private void initListener() {
        // Wraps each tab title in a CustomTitleLayout; setData later casts every tab's custom view
        // back to this type to add the course counts.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            CustomTitleLayout titleLayout = new CustomTitleLayout(this);
            tab.setCustomView(titleLayout);
            titleLayout.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.f5));
            titleLayout.setTitleText(tab.getText().toString());
        }


        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 (introduction) and 1 (ordinary courses) load nothing here; 2 loads
                // class courses and 3 loads the first page of comments.
                switch (tab.getPosition()) {
                    case 1:

                        break;
                    case 2:
                        mPresenter.getClassCourseList(CLASS_COURSE, mTeacherId);
                        ABCDotUtil.onEvent("zhuye_hisClass_click");
                        break;
                    case 3:
                        mPresenter.getCommentList(GET_COMMENT_LIST, 1, mTeacherId);
                        ABCDotUtil.onEvent("zhuye_studentEvaluation_click");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mClassCourseSellView.setOnRefreshListener(() -> mPresenter.getClassCourseList(CLASS_COURSE, (int) mTeacherId));

        mTvHeadRight.setOnClickListener((view) -> {
            // The follow change is shown at once with focusChange(!isFens); onSuccess then sets
            // the final state and reloads the profile, and onError flips it back. Example: isFens
            // false, tap, addFocus is sent and the button shows "followed" (isFens true); on error
            // focusChange(!true) restores false.
            if (isFromStudent) {
                if (!isFens) {
                    mPresenter.addFocus(ADD_FOCUS, mTeacherId);
                } else {
                    mPresenter.cancelFocus(CANCEL_FOCUS, mTeacherId);
                }
                focusChange(!isFens);
            } else {//老师
                ABCDotUtil.onEvent("zhuye_infoSet_click");
                startActivity(new Intent(HomePageActivity.this, UserDetailActivity.class));
            }

        });

        mCommentsView.setOnRefreshListener(new StudentCommentView.onRefreshListener() {
            @Override
            public void onPullToRefresh() {
                // Pull-to-refresh always restarts at page 1; load-more passes the page number
                // supplied by the view, and the result comes back through the same
                // GET_COMMENT_LIST tag.
                mPresenter.getCommentList(GET_COMMENT_LIST, 1, mTeacherId);
            }

            @Override
            public void onLoadMore(int page) {
                mPresenter.getCommentList(GET_COMMENT_LIST, page, mTeacherId);
            }

            @Override
            public void onDeleteReply(int commentId, int replyId) {
                mPresenter.deleteReply(DELETE_REPLY, commentId, replyId);
            }

            @Override
            public void addReply(String content, int commentId, int replyId) {

                mPresenter.replyComment(REPLY_COMMENT, content, commentId, replyId);

            }
        });

    }

    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        // Payload layout by tag: HOME_PAGE_INFO and CLASS_COURSE carry the response at [1];
        // GET_COMMENT_LIST carries the page at [1] and the response at [2]; REPLY_COMMENT and
        // DELETE_REPLY carry the response at [1] and the list position at [2].
        int method = (int) objects[0];
        if (method == HOME_PAGE_INFO) {
            setData(objects[1]);
        } else if (method == CLASS_COURSE) {
            if (objects[1] instanceof OnSellClassCourseResp) {
                OnSellClassCourseResp response = (OnSellClassCourseResp) objects[1];
                if (mClassCourseSellView != null)
                    mClassCourseSellView.setData(response.data);
            }
        } else if (method == ADD_FOCUS) {
            // A follow change alters the follower count, so the profile is refetched as well as
            // the button being set to the confirmed state.
            mPresenter.getHomePageInfo(HOME_PAGE_INFO, mTeacherId);
            focusChange(true);
        } else if (method == CANCEL_FOCUS) {
            mPresenter.getHomePageInfo(HOME_PAGE_INFO, mTeacherId);
            focusChange(false);
        } else if (method == GET_COMMENT_LIST) {
            if (objects[2] instanceof GetCommentsResp) {
                int page = (int) objects[1];
                GetCommentsResp response = (GetCommentsResp) objects[2];
                mCommentsView.setData(page, response);
            }
        } else if (method == REPLY_COMMENT) {
            ToastUtils.showShort(R.string.reply_success);
            ReplyCommentResp replyCommentResp = (ReplyCommentResp) objects[1];
            int position = (int) objects[2];
            // Reply and delete both refresh only the affected comment row, using the returned
            // reply data and the position sent back with it.
            mCommentsView.notifyItemChanged(position, replyCommentResp.data);
        } else if (method == DELETE_REPLY) {
            ToastUtils.showShort(R.string.delete_success);
            ReplyCommentResp replyCommentResp = (ReplyCommentResp) objects[1];
            int position = (int) objects[2];
            mCommentsView.notifyItemChanged(position, replyCommentResp.data);
        }

    }

    private void setData(Object obj) {
        // Runs on every profile load (each resume and each follow change), so everything here must
        // be safe to repeat.
        userData = ((HomePageResp) obj).data;

        // Only micro-talk teachers (flag 1) get the bottom chat and subscribe bar and the badge
        // drawn right of the name with 12 dp padding.
        if (userData.isMicroTalkTeacher == 1) {
            showBottomBtn();

            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_super_wei_talk_teacher, 0);
            mTvName.setCompoundDrawablePadding(ConvertUtils.dp2px(12));
        }
        mTvName.setText(userData.nickName);
        mCllTitle.setTitle(userData.nickName);
        mTvDetail.setText(getString(R.string.home_detail, userData.orgDisplayName, userData.follows));
        ImageLoaderUtil.loadImage(mCirAvatar, userData.avatarUrl, R.drawable.ic_teacher_default_avatar);

        // Tabs 1 and 2 get their course counts in parentheses, e.g. ordinaryCourseNum 5 shows
        // "(5)"; tabs 0 and 3 only get centered text.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            CustomTitleLayout titleLayout = (CustomTitleLayout) tab.getCustomView();
            titleLayout.setTextGravity(Gravity.CENTER);
            switch (i) {
                case 1:
                    titleLayout.setRoomId("(" + userData.ordinaryCourseNum + ")");
                    break;
                case 2:
                    titleLayout.setRoomId("(" + userData.classCourseNum + ")");
                    break;
            }
        }

        if (mPeopleIntroduceView != null) {
            mPeopleIntroduceView.setData(userData);
        }


        // With isFromStudent set, the button shows the server's followTeacher state; the other
        // branch styles it as an edit-profile button. The button stays hidden until this first
        // load.
        if (isFromStudent) {
            focusChange(userData.followTeacher);
        } else {
            mTvHeadRight.setText(getString(R.string.update_user));
            mTvHeadRight.setTextColor(getResources().getColor(R.color.b7));
            mTvHeadRight.setBackgroundResource(R.drawable.shape_un_focus_bg);
            mTvHeadRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        mTvHeadRight.setVisibility(View.VISIBLE);


    }

    /**
     * 改变关注状态
     *
     * @param isFollow
     */
    private void focusChange(boolean isFollow) {
        // The only place isFens is written, so the button's look and the flag the click handler
        // reads always change together.
        if (isFollow) {
            mTvHeadRight.setText(getString(R.string.has_focus));
            mTvHeadRight.setTextColor(getResources().getColor(R.color.b7));
            mTvHeadRight.setBackgroundResource(R.drawable.shape_un_focus_bg);
            mTvHeadRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mTvHeadRight.setText(getString(R.string.focus));
            mTvHeadRight.setTextColor(getResources().getColor(R.color.c1));
            mTvHeadRight.setBackgroundResource(R.drawable.shape_focus_bg);
            mTvHeadRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fouse_add, 0, 0, 0);
        }
        isFens = isFollow;
    }

    @Override
    public void onEmpty(Object... objects) {
        hideContentLoading();
        int method = (int) objects[0];
        if (method == CLASS_COURSE) {
            if (mClassCourseSellView != null) {
                mClassCourseSellView.showEmptyView();
            }
        } else if (method == GET_COMMENT_LIST) {
            int page = (int) objects[1];
            // An empty page after the first means the end of the list was reached; an empty first
            // page shows the empty view instead.
            if (page > 1) {
                mCommentsView.noMore();
            } else {
                mCommentsView.showEmptyView();
            }
        }


    }

    @Override
    public boolean isCustomizeTinBar() {
        return true;
    }

    @Override
    public void setMicroTalkTeacherPrices(List<HirePriceMo> microCurriculumCollection) {
        hideLoading();
        // The adapter is created once; its click handler fills the chosen price with the teacher's
        // name and id, logs an event for types 1 to 4, and opens PayActivity under PAY_REQ_CODE.
        // Once it exists, showSubscribeDialog shows the dialog instead of fetching prices again.
        if (subscribeAdapter == null) {
            subscribeAdapter = new SubscribeAdapter((view, position) -> {
                HirePriceMo hirePriceMo = (HirePriceMo) subscribeAdapter.getData().get(position);
                hirePriceMo.teacherName = userData.nickName;
                hirePriceMo.teacherId = mTeacherId;
                switch (hirePriceMo.type) {
                    case 1:
                        ABCDotUtil.onEvent("pinyong_baoyue_click");
                        break;
                    case 2:
                        ABCDotUtil.onEvent("pinyong_jidu_click");
                        break;
                    case 3:
                        ABCDotUtil.onEvent("pinyong_bannian_click");
                        break;
                    case 4:
                        ABCDotUtil.onEvent("pinyong_yinian_click");
                        break;
                }
                PayActivity.startPayActivity(HomePageActivity.this, PAY_REQ_CODE, hirePriceMo);
            });
        }

        subscribeAdapter.update(microCurriculumCollection);
        showSubscribeDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment marks the user as subscribed and redraws the bottom bar right away;
        // the onResume that follows also reloads the profile.
        if (requestCode == PAY_REQ_CODE && resultCode == RESULT_OK) {
            isSubscirbe = true;
            showBottomBtn();
        }
    }


    @Override
    public void onGetMicroTalkTeacherPricesError(Object... objects) {
        hideLoading();
    }

    @Override
    public void onError(Object... objects) {
        super.onError(objects);
        hideContentLoading();
        int method = (int) objects[0];

        if (method == CLASS_COURSE) {
            if (mClassCourseSellView != null) {
                mClassCourseSellView.showErrorView();
            }
        } else if (method == GET_COMMENT_LIST) {
            int page = (int) objects[1];
            // A failed later page is reported to the list so it can stop loading more; a failed
            // first page replaces the list with the error view.
            if (page != 1) {
                mCommentsView.setFail((Throwable) objects[2]);
            } else if (mCommentsView != null) {
                mCommentsView.showErrorView();
            }
        } else if (method == ADD_FOCUS || method == CANCEL_FOCUS) {
            focusChange(!isFens);
        }


    }

    @Override
    protected HomePagePresenter getPresenter() {
        return new HomePagePresenter(this);
    }

    private CommonTitleDialog subscribeTeacherPriceDialog;
    private SubscribeAdapter subscribeAdapter;
    private Dialog subscribeSuccess;
    private Dialog subscribeTips;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing when the activity goes away are dismissed here and in onStop;
        // since onStop also runs when PayActivity covers this screen, the price dialog is already
        // closed on return.
        if (subscribeTeacherPriceDialog != null) {
            subscribeTeacherPriceDialog.dismiss();
        }
        if (subscribeSuccess != null) {
            subscribeSuccess.dismiss();
        }
        if (subscribeTips != null) {
            subscribeTips.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (subscribeTeacherPriceDialog != null) {
            subscribeTeacherPriceDialog.dismiss();
        }
        if (subscribeSuccess != null) {
            subscribeSuccess.dismiss();
        }
        if (subscribeTips != null) {
            subscribeTips.dismiss();
        }
    }

    /**
     * Request code that ties the PayActivity launch in the price click handler to the check in
     * onActivityResult.
     */
    public static final int PAY_REQ_CODE = 1001;

    /**
     * Works in two steps: with no adapter yet, it shows loading and requests prices, and
     * setMicroTalkTeacherPrices calls back here once they arrive; with an adapter, it builds the
     * bottom dialog once (a vertical list of prices) and shows it if not already showing.
     */
    public void showSubscribeDialog() {
        if (subscribeAdapter != null) {
            if (subscribeTeacherPriceDialog == null) {
                subscribeTeacherPriceDialog = new CommonTitleDialog(this);
                RecyclerView recyclerView = new RecyclerView(this);
                recyclerView.setAdapter(subscribeAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                subscribeTeacherPriceDialog.setContentView(recyclerView);
                subscribeTeacherPriceDialog.setGravity(Gravity.BOTTOM);
                subscribeTeacherPriceDialog.setTitle(getString(R.string.hire_confir));
            }
            if (subscribeTeacherPriceDialog != null && !subscribeTeacherPriceDialog.isShowing()) {
                subscribeTeacherPriceDialog.show();
            }
        } else {
            showLoading();
            mPresenter.getMicroTalkTeacherPriceDetail(mTeacherId);
        }
    }


    /**
     * Shown when a paid item is tapped by an unsubscribed user. The width is set after show(), to
     * 80% of the screen width (e.g. 1080 px gives 864 px). "Subscribe now" closes the tip and
     * opens the price dialog; "think again" only closes it.
     */
    private void showSubscribeTips() {
        if (subscribeTips == null) {
            subscribeTips = new Dialog(this, R.style.Theme_Light_Dialog);
            subscribeTips.setContentView(R.layout.view_subscribe_wei_talk_tip);
        }
        if (!subscribeTips.isShowing()) {
            subscribeTips.show();
            WindowManager.LayoutParams params = subscribeTips.getWindow().getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            subscribeTips.getWindow().setAttributes(params);
        }

        subscribeTips.findViewById(R.id.tv_subscribe_now).setOnClickListener(view -> {
            subscribeTips.dismiss();
            showSubscribeDialog();
        });

        subscribeTips.findViewById(R.id.tv_think_again).setOnClickListener(view -> {
            subscribeTips.dismiss();
        });
    }


    /**
     * Built once and reused; sized to 80% of the screen width after it is shown, and the
     * acknowledge button only dismisses it.
     */
    public void showSubscribeSuccessDialog() {
        if (subscribeSuccess == null) {
            subscribeSuccess = new Dialog(this, R.style.Theme_Light_Dialog);
            subscribeSuccess.setContentView(R.layout.view_subscribe_wei_talk_success);
        }
        if (!subscribeSuccess.isShowing()) {
            subscribeSuccess.show();
            WindowManager.LayoutParams params = subscribeSuccess.getWindow().getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            subscribeSuccess.getWindow().setAttributes(params);
        }

        subscribeSuccess.findViewById(R.id.tv_i_know).setOnClickListener(view -> {
            subscribeSuccess.dismiss();
        });


    }


    @Override
    public void onShare(SHARE_MEDIA type, MicroMo microMo) {
        startShare(type, microMo);

    }

    @Override
    public void onShareChat(MicroMo microMo) {
        startShareChat(ShareTargetSelectActivity.SHARE_MICRO_TALK, microMo);
    }

    @Override
    public void onItemClickListener(MicroMo microMo) {
        // Free items (isFree 1) always play. A paid item shows the subscribe tip only when the
        // profile is loaded and subscribeStatus is not 1; it plays otherwise, including before the
        // profile has loaded. isSubscirbe is not consulted here.
        if (microMo != null) {
            if (microMo.isFree == 1) {
                playMicro(microMo);
            } else {
                if (userData != null && userData.subscribeStatus != 1) {
                    showSubscribeTips();
                } else {
                    playMicro(microMo);
                }
            }
        }


    }

    private void playMicro(MicroMo microMo) {
        MicroWebPreviewActivity.startSmallWeiKePreviewActivity(this, microMo.shareUrl);
    }

    /**
     * Serves the prebuilt page views rather than creating new ones: each view is added to the
     * container when needed and removed when released, and, being its own key, is matched by
     * identity in isViewFromObject.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewPagerTitles != null ? viewPagerTitles.length : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return viewPagerTitles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
