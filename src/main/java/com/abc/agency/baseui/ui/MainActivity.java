/*
 * Hosts the app's home screen, a ViewPager of four tab fragments (course, study history,
 * conversation, mine) driven by a bottom RadioGroup. Before the tabs are built, and again on every
 * new intent, it resolves "norletia" deep links. It parks courseId/classId in CacheUtils while the
 * user logs in, then replays them to open class or course detail. It also handles push-message
 * jump targets, PDF view intents and WEI_KE upload parcels. UserPresenter, created in
 * getPresenter, reports back through onSuccess to update the mine tab, the pen setting and the
 * course subject list. RxBus events refresh the unread badge or reload data after an organization
 * change.
 */
package com.abc.agency.baseui.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.GetUserSettingResp;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.App;
import com.abc.agency.baseui.AppUtil;
import com.abc.agency.baseui.HotFix;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.user.UserPresenter;
import com.abc.agency.baseui.service.UploadWeiKeService;
import com.abc.agency.baseui.ui.activity.BaseActivity;
import com.abc.agency.baseui.ui.activity.ClassDetailActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.MicroTalkListActivity;
import com.abc.agency.baseui.ui.activity.PDFPreviewActivity;
import com.abc.agency.baseui.ui.activity.message.MessageActivity;
import com.abc.agency.baseui.ui.fragment.BaseFragment;
import com.abc.agency.baseui.ui.fragment.tab.TabCourseFragment;
import com.abc.agency.baseui.ui.fragment.tab.TabMineFragment;
import com.abc.agency.baseui.ui.fragment.tab.TabStudyHistoryFragment;
import com.abc.agency.baseui.ui.view.NoScrollViewPager;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.helper.Helper;
import com.norletia.im.push.notification.ABCNotificationInterface;
import com.norletia.imkit.system.SystemMessage;
import com.norletia.imkit.ui.TabConversationFragment;
import com.norletia.imkit.util.CheckVersionHelp;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.CacheUtils;
import org.norletia.common.util.util.ConvertUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own share listener and EasyPermissions callback target, so share results and
 * permission outcomes both land in the methods near the end of the class.
 */
public class MainActivity extends BaseActivity implements UMShareListener, EasyPermissions.PermissionCallbacks {


    /**
     * h5 跳转课程详情
     */

    private static final String SCHEME = "norletia";
    public static final String SCHEME_RESULT = "scheme_result";  //h5 跳转课程详情返回 值
    /**
     * Request code for detail screens opened from a deep link; onActivityResult treats only this
     * code with RESULT_OK as a deep-link return and forwards every other result to UMShareAPI.
     */
    private static final int SCHEME_REQUEST = 17;
    /**
     * Cache key holding a pending course id; it outlives this activity while LoginActivity runs,
     * so the id can be replayed when MainActivity is created again.
     */
    private static final String SCHEME_COURSE_ID = "scheme_course_id";  //h5 跳转课程详情缓存
    private static final String SCHEME_CLASS_ID = "scheme_class_id";  //h5 跳转班级详情缓存

    /**
     * Set in onStop when the whole app has left the foreground; onResume consumes it once to
     * refresh the course tab.
     */
    private boolean isForBackground = false;

    @BindView(R.id.activity_main)
    RelativeLayout activityMain;
    @BindView(R.id.rg_group)
    RadioGroup rgGroup;
    @BindView(R.id.rb_tab_find)
    RadioButton rbTabFind;
    @BindView(R.id.rb_tab_class_schedule)
    RadioButton rbTabClassSchedule;
    @BindView(R.id.rb_tab_mine)
    RadioButton rbTabMine;
    /**
     * Not bound by ButterKnife; onCreate looks it up by id. It serves both as the conversation tab
     * button and as the unread-count badge.
     */
    BGABadgeRadioButton bgabadgeTextview;
    @BindView(R.id.view_pager)
    NoScrollViewPager viewPager;
    @BindView(R.id.view_diver)
    View viewDiver;
    @BindView(R.id.rl_bottom_view)
    RelativeLayout rlBottomView;

    /**
     * The tab fragments stay null until initFragments runs, which is why onResume,
     * changeSelectWeike and onSuccess null-check them.
     */
    private TabCourseFragment mTabCourseFragment;
    private TabStudyHistoryFragment mTabStudyHistoryFragment;
    private TabMineFragment mTabMineFragment;
    private FragmentPageAdapter mFragmentPageAdapter;
    private List<BaseFragment> mFragmentList;
    /**
     * Assigned only in getPresenter; initFragments and initUserSetting call it without a null
     * check, so getPresenter must have run before them.
     */
    private UserPresenter mUserPresenter;
    private TabConversationFragment mTabChatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with setMainDestory in onDestroy, marking to App whether this activity is alive.
        App.getInstance().setMainCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Registration lets the @Subscribe methods below receive RxBus events; onDestroy
        // unregisters it.
        RxBus.get().register(this);
        // Runs before initFragments, so the changeSelectWeike call inside initIntent is a no-op on
        // first launch; that is why the WEI_KE check is repeated once the fragments exist.
        initIntent(getIntent());
        bgabadgeTextview = findViewById(R.id.bgabadge_textview);
        bgabadgeTextview.hiddenBadge();
        tintManager.setStatusBarVisibility(View.VISIBLE);
        // A SYSTEM_TYPE other than -1 gets a light status bar with the b7 tint, otherwise only the
        // b1 tint is applied; pages 0 and 2 repeat the same choice.
        if (AppUtil.SYSTEM_TYPE != -1) {
            Helper.statusBarLightMode(MainActivity.this);
            tintManager.setTintColor(R.color.b7);
        } else {
            tintManager.setTintColor(R.color.b1);
        }
        ABCDotUtil.onEvent("homepage_enter");
        // False means a deep link sent the user to login, so the home screen finishes without
        // building any UI.
        if (h5JumpTo()) {
            initView();
            initFragments();
            if (getIntent().getParcelableExtra("WEI_KE") instanceof WeikeMo) {
                changeSelectWeike();
            }
            initUserSetting();
            messageJumpTo();
        } else {
            finish();

        }


    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Checks storage permission once the window is created, either requesting it or sending
        // the user to the settings dialog.
        this.isCanSDCardPer();
        initXGPush();
        // Clears every pending push notification as soon as the home screen opens.
        ABCNotificationInterface.removeAllPushNotification(this);
        CheckVersionHelp.getInstance().checkVersion(this, false);

        // RECORD_AUDIO is requested on every creation; a denial only shows a toast and does not
        // block the screen.
        new RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(
                        granted -> {
                            if (!granted) {
                                ABCLiveSDK.showToast(getString(R.string.abc_permission_audio_recoding_granted));
                            }
                        }
                );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().setMainDestory();
        RxBus.get().unregister(this);
    }

    private void messageJumpTo() {
        //杀死app点击消息跳转
        Intent intent = getIntent();
        // goal_activity comes from a push message opened while the app was dead: 1 or 2 opens
        // course detail for courseId (skipped when courseId is missing), 5 opens MessageActivity,
        // 9 opens it with 9 forwarded, and other values do nothing.
        int newJumpType = intent.getIntExtra("goal_activity", -1);
        if (newJumpType != -1) {
            switch (newJumpType) {
                case 1:
                case 2:
                    int courseId = intent.getIntExtra("courseId", -1);
                    if (courseId != -1) {
                        // Request code -1 means no result comes back to onActivityResult.
                        CourseDetailActivity.startCourseDetailActivity(this, -1, courseId, null, false);

                    }
                    break;
                case 5:
                    startActivity(new Intent(this, MessageActivity.class));
                    break;
                case 9:
                    Intent messageIntent = new Intent(this, MessageActivity.class);
                    messageIntent.putExtra("goal_activity", 9);
                    startActivity(messageIntent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * h5 跳转
     */

    private boolean h5JumpTo() {
        // Three branches, checked in order. A fresh deep link caches its ids. Otherwise a cached
        // class id is replayed, and failing that a cached course id. Example: a link with
        // classId=12 and courseId=3 while logged out caches both, starts login and returns false.
        // On the next creation there is no link, so class 12 is read from the cache, both keys are
        // cleared and class detail opens.
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(scheme) && scheme.equals(SCHEME)) {
            // Drops ids left over from an earlier link so they cannot replay alongside the new
            // one.
            CacheUtils.getInstance().remove(SCHEME_COURSE_ID);
            CacheUtils.getInstance().remove(SCHEME_CLASS_ID);

            String courseId = data.getQueryParameter("courseId");
            String classId = data.getQueryParameter("classId");

            // Missing parameters are stored as empty strings, which the isEmpty checks below treat
            // as absent.
            if (courseId == null) {
                courseId = "";
            }
            if (classId == null) {
                classId = "";
            }
            CacheUtils.getInstance().put(SCHEME_COURSE_ID, courseId);
            CacheUtils.getInstance().put(SCHEME_CLASS_ID, classId);
            //判断是否有课程id 和班级id
            //1 有班级id 判断是否登录过
            //2 有课程id 判断是否登录过

            if (!TextUtils.isEmpty(classId)) {

                if (!SharePreferencesUtil.getInstance(this).getUserIsLogin()) {
                    LoginActivity.startLoginActivity(this);
                    return false;
                } else {
                    // Both keys are cleared before the jump so the id is not replayed on the next
                    // creation; the id must be a decimal integer string for Integer.parseInt.
                    CacheUtils.getInstance().remove(SCHEME_COURSE_ID);
                    CacheUtils.getInstance().remove(SCHEME_CLASS_ID);
                    ClassDetailActivity.startClassDetailActivity(this, SCHEME_REQUEST, Integer.parseInt(classId), true);
                }
            } else if (!TextUtils.isEmpty(courseId)) {
                if (!SharePreferencesUtil.getInstance(this).getUserIsLogin()) {
                    LoginActivity.startLoginActivity(this);
                    return false;
                } else {
                    CacheUtils.getInstance().remove(SCHEME_COURSE_ID);
                    CacheUtils.getInstance().remove(SCHEME_CLASS_ID);
                    CourseDetailActivity.startCourseDetailActivity(this, SCHEME_REQUEST, Integer.parseInt(courseId), null, true);
                }
            }
        } else if (!TextUtils.isEmpty(CacheUtils.getInstance().getString(SCHEME_CLASS_ID))) {
            String classId = CacheUtils.getInstance().getString(SCHEME_CLASS_ID);
            CacheUtils.getInstance().remove(SCHEME_COURSE_ID);
            CacheUtils.getInstance().remove(SCHEME_CLASS_ID);
            ClassDetailActivity.startClassDetailActivity(this, SCHEME_REQUEST, Integer.parseInt(classId), true);
        } else if (!TextUtils.isEmpty(CacheUtils.getInstance().getString(SCHEME_COURSE_ID))) {
            String courseId = CacheUtils.getInstance().getString(SCHEME_COURSE_ID);
            CacheUtils.getInstance().remove(SCHEME_COURSE_ID);
            CacheUtils.getInstance().remove(SCHEME_CLASS_ID);
            CourseDetailActivity.startCourseDetailActivity(this, SCHEME_REQUEST, Integer.parseInt(courseId), null, true);
        }


        // Returns true whenever no login detour was started, including when nothing was opened.
        return true;
    }

    /**
     * 初始化user 设置
     */

    private void initUserSetting() {
        mUserPresenter.getUserSettingInfo();
    }

    /* 添加登录信鸽推送状态处理 */
    private void initXGPush() {
        UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
        // Push debug output follows the Weibo SDK's log switch.
        if (LogUtil.sIsLogEnable) {
            XGPushConfig.enableDebug(this, true);
        }
        if (userMo != null) {
            // Registers with the stored user's id as the push account; with no stored user no
            // registration happens.
            XGPushManager.registerPush(getApplicationContext(), String.valueOf(userMo.id));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come first, because h5JumpTo and messageJumpTo read getIntent() rather than the
        // parameter.
        this.setIntent(intent);
        // Unlike onCreate, a false result here does not finish the activity; it only skips
        // messageJumpTo.
        if (h5JumpTo()) {
            messageJumpTo();
        }
        initIntent(intent);
    }

    private void initIntent(Intent intent) {
        String action = intent.getAction();
        String scheme = intent.getScheme();
        // An ACTION_VIEW intent without a scheme is treated as a request to open a PDF, with its
        // data string as the source.
        if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action) && TextUtils.isEmpty(scheme)) {
            //打开pdf  ，并非deeplink
            PDFPreviewActivity.startPDFPreviewActivity(this, intent.getDataString(), false, -1);
        } else {
            Parcelable weikeMo = intent.getParcelableExtra("WEI_KE");
            if (weikeMo != null && weikeMo instanceof WeikeMo) {
                // A WEI_KE parcel starts the upload service, opens the micro-talk list and
                // switches this screen to the study-history tab.
                UploadWeiKeService.startUploadService(this, (WeikeMo) weikeMo);
                MicroTalkListActivity.startMyWeikeListActivity(this);
                changeSelectWeike();
            }

        }
    }


    private void changeSelectWeike() {
        // Page 1 is the study-history tab; the check makes the call a no-op until initFragments
        // has built the pager content.
        if (viewPager != null && mTabStudyHistoryFragment != null) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void initFragments() {
        // The subject list answer arrives in onSuccess, which passes it to mTabCourseFragment,
        // assigned just below.
        mUserPresenter.getSubjectList();

        mFragmentList = new ArrayList<>();
        mTabStudyHistoryFragment = new TabStudyHistoryFragment();
        mTabCourseFragment = TabCourseFragment.newInstance();

        mTabChatFragment = new TabConversationFragment();
        mTabMineFragment = new TabMineFragment();

        // Insertion order fixes the page indexes that initView and onPageSelected rely on: 0
        // course, 1 study history, 2 conversation, 3 mine.
        mFragmentList.add(mTabCourseFragment);
        mFragmentList.add(mTabStudyHistoryFragment);
        mFragmentList.add(mTabChatFragment);
        mFragmentList.add(mTabMineFragment);

        // The adapter reads mFragmentList, so the list has to be filled before setAdapter.
        mFragmentPageAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFragmentPageAdapter);


    }

    private void initView() {
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a page: rb_tab_find gives 1, the badge button 2,
                // rb_tab_mine 3, and any other id, rb_tab_class_schedule included, falls to 0.
                int page = 0;
                switch (checkedId) {
                    default:
                        page = 0;
                        break;
                    case R.id.rb_tab_find:
                        page = 1;
                        break;
                    case R.id.bgabadge_textview:
                        page = 2;
                        bgabadgeTextview.setSelected(true);
                        break;
                    case R.id.rb_tab_mine:
                        page = 3;
                        break;
                }
                // Switches without the scroll animation, matching the non-swiping pager.
                viewPager.setCurrentItem(page, false);
            }
        });


        // Posted so it runs after layout, when getWidth is real. Example: width 201 px gives 100
        // by integer division; at density 2 that is 50 dp, so the badge margin becomes 30 dp.
        bgabadgeTextview.post(() -> {
            float width = bgabadgeTextview.getWidth() / 2;
            bgabadgeTextview.getBadgeViewHelper().setBadgeHorizontalMarginDp(ConvertUtils.px2dp(width) - 20);
        });


        // With four pages, a limit of 4 keeps every tab fragment alive instead of recreating it on
        // each switch.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // The mine tab turns off light status-bar mode and uses a gradient tint; page
                    // 1 only logs an event and keeps whatever tint the previous page set.
                    case 3:
                        if (AppUtil.SYSTEM_TYPE != -1) {
                            Helper.statusBarLightMode(MainActivity.this, false);
                        }
                        tintManager.setTintColor(R.drawable.gradient_user_ting_bar);
                        ABCDotUtil.onEvent(MainActivity.this, "tabMine");
                        break;
                    case 0:
                        if (AppUtil.SYSTEM_TYPE != -1) {
                            Helper.statusBarLightMode(MainActivity.this);
                            tintManager.setTintColor(R.color.b7);
                        } else {
                            tintManager.setTintColor(R.color.b1);
                        }
                        ABCDotUtil.onEvent(MainActivity.this, "tabCourse");
                        break;
                    case 1:
                        ABCDotUtil.onEvent("tab_xuexijilu_enter");
                        break;
                    case 2:
                        if (AppUtil.SYSTEM_TYPE != -1) {
                            Helper.statusBarLightMode(MainActivity.this);
                            tintManager.setTintColor(R.color.b7);
                        } else {
                            tintManager.setTintColor(R.color.b1);
                        }

                        ABCDotUtil.onEvent(MainActivity.this, "tabMessage");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //需要考虑从后台切换到前台的情况，再次获取课程列表进行刷新
    @Override
    protected void onResume() {
        super.onResume();
        // The user is reloaded on every resume so the mine tab reflects changes made on other
        // screens.
        if (mUserPresenter != null) {
            mUserPresenter.getUserMo();
        }
        // The course tab is refreshed once, and only after the app came back from the background.
        if (isForBackground) {
            isForBackground = false;
            if (mTabCourseFragment != null) {
                mTabCourseFragment.onRestartToRefresh();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(
            tags = {
                    @Tag("system_change_agency")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onChangeAgency(SystemMessage systemMessage) {
        LogUtils.i("pq", "Student MainActivity,机构切换");
        if (mUserPresenter != null) {
            mUserPresenter.getUserMo();
            mUserPresenter.getSubjectList();
        }
    }

    @Subscribe(
            tags = {
                    @Tag("rxbus_tag_org_select")
            },
            thread = EventThread.MAIN_THREAD)
    public void onOrgSelected(Object org) {
        LogUtils.i("pq", "main activity receive org changed");
        if (mUserPresenter == null) {
            return;
        }
        mUserPresenter.getSubjectList();
    }

    /**
     * Called when you are no longer visible to the user.  You will next
     * receive either {@link #onRestart}, {@link #onDestroy}, or nothing,
     * depending on later user activity.
     * <p>
     * <p>Note that this method may never be called, in low memory situations
     * where the system does not have enough memory to keep your activity's
     * process running after its {@link #onPause} method is called.
     * <p>
     * 从后台切回来  ，调取课程是重新刷
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping because another screen of this app covered it leaves the flag false, so no
        // refresh happens on return.
        if (CommonUtil.isAppOnForeground(this)) {
            isForBackground = false;
        } else {
            isForBackground = true;
        }
    }


    @Subscribe(
            tags = {
                    @Tag("AllUnRead")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onAllUnRead(@NonNull Integer allUnRead) {
        // 0 hides the badge, 1 to 99 show the exact count and anything above shows "99+"; for
        // example, 150 displays "99+".
        if (allUnRead == 0) {
            bgabadgeTextview.hiddenBadge();
        } else {
            String text;
            if (allUnRead > 99) {
                text = "99+";
            } else {
                text = String.valueOf(allUnRead);
            }
            bgabadgeTextview.showTextBadge(text);
        }
    }

    @Override
    public void onSuccess(Object... args) {
        // Dispatches on the type of the first argument; types not listed are ignored, and at least
        // one argument must be passed.
        if (args[0] instanceof UserMo) {
            UserMo userMo = (UserMo) args[0];
            if (mTabMineFragment != null) {
                mTabMineFragment.updateUserInfo(userMo);
            }
        } else if (args[0] instanceof GetUserSettingResp) {
            GetUserSettingResp getUserSettingResp = (GetUserSettingResp) args[0];
            if (getUserSettingResp.data != null) {
                // Only the pen type from the user setting is persisted.
                SharePreferencesUtil.getInstance(this).setPenType(getUserSettingResp.data.pen);
            }
        } else if (args[0] instanceof SubjectListResp) {
            SubjectListResp subjectListResp = (SubjectListResp) args[0];
            if (mTabCourseFragment != null) {
                mTabCourseFragment.setSubjectList(subjectListResp.data);
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Each call builds a new presenter and replaces the stored one.
        mUserPresenter = new UserPresenter(this);
        return mUserPresenter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //友盟分享
        UMShareAPI.get(App.getAppCtx()).onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCHEME_REQUEST && resultCode == RESULT_OK) {
            // A true SCHEME_RESULT from the detail screen clicks rb_tab_find, which the radio
            // listener maps to page 1. It then posts an org-select event that this activity itself
            // receives in onOrgSelected.
            boolean isrresult = data.getBooleanExtra(SCHEME_RESULT, false);
            if (isrresult) {
                rbTabFind.performClick();
                RxBus.get().post("rxbus_tag_org_select", this);


            }
        } else {
            // Every result other than a successful deep-link return is handed to the share SDK,
            // which needs it to complete share flows.
            UMShareAPI.get(App.getAppCtx()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request code shared by the storage request and onPermissionsDenied so the denial can be
     * matched.
     */
    protected static final int WRITE_EXTERNAL_STORAGE_CODE = 8;

    /**
     * Returns true only when both storage permissions are held. Otherwise it either shows the
     * settings dialog when a permission was already denied, or asks for them with a rationale, and
     * returns false in both cases.
     */
    private boolean isCanSDCardPer() {
        boolean result = true;
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            result = true;
        } else {
            if (EasyPermissions.somePermissionDenied(this, permissions)) {
                showReadSDCardSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code), R.string.abc_allow, R.string.abc_deny, WRITE_EXTERNAL_STORAGE_CODE, permissions);
            }
            result = false;
        }
        return result;
    }

    protected void showReadSDCardSettingDialog() {
        // Explains why storage is needed and offers a button to the app's system settings page.
        new AppSettingsDialog.Builder(this).setTitle(R.string.abc_dialog_hint).setPositiveButton(R.string.abc_go_setting).setRationale(R.string.abc_external_storage_granted).setNegativeButton(R.string.abc_cancel).build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denying the storage request sends the user straight to the settings dialog.
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
            showReadSDCardSettingDialog();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // The loading indicator shown at share start is hidden in each of the result, error and
        // cancel callbacks.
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
        ToastUtils.showShort(R.string.share_error);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        hideLoading();
        // The cancel toast is suppressed for QQ and QZone.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }


    }

    @Override
    public boolean isCustomizeTinBar() {
        return true;
    }

    @Override
    public boolean isCleanStatusColor() {
        return false;
    }

    /**
     * 两次点击返回间隔
     */
    private long exitTime = 0;

    /**
     * 重写接口，监听返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and records the time; a second within 1000 ms exits.
        // Example: a press at t=5000 ms with exitTime 0 toasts and stores 5000, and a press at
        // 5600 ms (600 ms later) exits.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - exitTime) > 1000) {
                ToastUtils.showShort(getString(R.string.back_app));
                exitTime = System.currentTimeMillis();
            } else {
                // Depending on HotFix's isBackFinish flag, exit either kills the process or just
                // moves the task to the background.
                if (HotFix.getInstance(this).isBackFinish) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    moveTaskToBack(true);
                }
            }
            // 监听到返回按钮点击事件  退出app不退出activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Serves the prebuilt fragments from mFragmentList by position, so getCount always matches the
     * list size.
     */
    class FragmentPageAdapter extends FragmentPagerAdapter {

        public FragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


    }

}
