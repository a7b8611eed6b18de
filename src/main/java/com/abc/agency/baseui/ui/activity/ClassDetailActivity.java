/*
 * Shows one class's details and lets the user enroll in it, enter a scheduled lesson's live room,
 * watch lesson replays, share the class and open its group chat. Loading is a chain: initData asks
 * the presenter for the class detail, the CLASS_DETAIL result triggers an order-status request,
 * and only the CLASS_ORDER_SATUS result renders the screen through updateSchedule, updateUi and
 * setButton, which also starts the IM group lookup. Every presenter reply arrives in onSuccess
 * with its request id in data[0]. The detail held in classDetailInfoSchedule drives the buttons
 * and the sharing. isNeedRefresh makes onResume reload the detail after the user leaves for
 * payment or joining.
 */
package com.abc.agency.baseui.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.ClassScheduleMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseapi.resp.ClassDetailInfoSchedule;
import com.abc.agency.baseapi.resp.ClassOrderStatusResp;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.GetCourseCurrentStatusResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.controller.StatusChangeDepends;
import com.abc.agency.baseui.exo.PlayBackLiveActivity;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.discovery.ITeacherClassView;
import com.abc.agency.baseui.presenter.discovery.TeacherClassPresenter;
import com.abc.agency.baseui.ui.CommonWebActivity;
import com.abc.agency.baseui.ui.activity.user.AddPhoneActivity;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.adapter.ClassScheduleAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.ScrollViewExtend;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.ui.widget.dialog.WarnDialog;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.live.ABCLiveUIHelp;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Presenter replies come through ITeacherClassView, share-dialog picks through
 * ShareDialog.OnItemClickListener, Umeng share progress through UMShareListener, and runtime
 * permission answers through EasyPermissions.PermissionCallbacks.
 */
public class ClassDetailActivity extends ActionBarActivity implements ITeacherClassView, ShareDialog.OnItemClickListener, UMShareListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra keys. A caller passes either CLASS_MO or CLASS_ID, plus CHECK_ORG. onCreate
     * finishes at once if neither class extra is present.
     */
    private static final String CLASS_MO = "ClassMo";
    private static final String CLASS_ID = "ClassId";
    private static final String CHECK_ORG = "checkOrg";
    @BindView(R.id.activity_class_detail)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.subject_fens_center_view)
    View mSubjectFensCenterView;

    /**
     * Used as the request code for both PayActivity and PayResultActivity. onActivityResult has no
     * branch for it, so the refresh after paying or joining happens through isNeedRefresh in
     * onResume.
     */
    private static final int PAY_REQUEST_CODE = 2001;
    /**
     * 加入班级的请求
     */
    private static final int JOIN_CLASS = 1;

    /**
     * Request ids that onSuccess switches on. They are 0, 1, 2, 2449 and 7, all distinct, so each
     * reply reaches exactly one case.
     */
    private static final int CLASS_DETAIL = 0;

    private static final int CLASS_ORDER_SATUS = 2;
    /**
     * 获取当前状态和判断权限
     */
    public static final int JOIN_ROOM = 2449;

    /**
     * 返回是否进入教室
     */
    public static final int DURATION_PERMISSION = 7;

    @BindView(R.id.cir_avatar)
    CircleImageView mCirAvatar;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.tv_author_des)
    TextView mTvAuthorDes;
    @BindView(R.id.tv_author_fens)
    TextView mTvAuthorFens;
    @BindView(R.id.tv_introduction)
    TextView mTvIntroduction;
    @BindView(R.id.tv_sign_up_des)
    TextView mTvSignUpDes;
    @BindView(R.id.tv_people_num)
    TextView mTvPeopleNum;


    @BindView(R.id.tv_starttime)
    TextView mTvStarttime;
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_classSchedule)
    ListView mListView;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.bt_intoclassroom)
    Button mBtIntoclassroom;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.scrollview)
    ScrollViewExtend scrollview;

    @BindView(R.id.iv_empty)
    ImageView emptyView;
    @BindView(R.id.rl_class_info)
    RelativeLayout mRlClassInfo;
    @BindView(R.id.rl_tltle)
    RelativeLayout mRlTltle;
    @BindView(R.id.rl_course_title)
    RelativeLayout mRlCourseTitle;
    @BindView(R.id.rl_teacher_info)
    RelativeLayout mRlTeacherInfo;
    @BindView(R.id.rl_main_teacher_info)
    RelativeLayout mRlMainTeacherInfo;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_has_sign_up)
    TextView mTvSignUpNum;
    @BindView(R.id.rl_sign_up_title)
    RelativeLayout mRlSignUpTitle;
    @BindView(R.id.tv_class_course_num)
    TextView mTvClassCourseNum;
    @BindView(R.id.rl_view)
    RelativeLayout rl_view;
    @BindView(R.id.showLabelView)
    ShowLabelsView showLabelView;
    @BindView(R.id.iv_go_group)
    ImageView mIvGoGroup;

    private TeacherClassPresenter mPresenter;
    /**
     * Course list of the loaded class. It stays null until updateSchedule finds at least one
     * course, and the row click handler checks for that null.
     */
    private List<ClassScheduleMo> mData;
    private ClassScheduleAdapter mAdapter;
    /**
     * Latest detail response, replaced on every CLASS_DETAIL reply. Its data.orderStatus is then
     * overwritten by the separate order-status reply before anything is drawn.
     */
    private ClassDetailInfoSchedule classDetailInfoSchedule;
    private ShareDialog mDialog;
    private UMShareAPI mShareAPI;
    /**
     * Platform picked in the share dialog. It is stored in onShareItemClick before share() reads
     * it, including when share() runs later from a permission callback.
     */
    private SHARE_MEDIA share_media;
    private int classInfoTitleHeight;
    private int courseTitleHeight;
    private int mainTeacherInfoTitleHeight;
    private int mRlTltleLocation;
    private int signUpTitleHeight;
    private ClassMo mClassMo;
    /**
     * 是否需要刷新数据
     */
    private boolean isNeedRefresh = false;
    /**
     * Set to -1 when only a ClassMo was passed. The request id is taken from mClassMo.id whenever
     * mClassMo is non-null.
     */
    private int mClassId;
    /**
     * Passed to every detail request and handed back to the caller as "scheme_result" when the
     * screen closes.
     */
    private boolean checkOrg;
    /**
     * Group chat conversation. It stays null until the IM lookup or creation succeeds, and tapping
     * the group icon does nothing while it is null.
     */
    private ABCConversation abcConversation;

    /**
     * 启动界面
     *
     * @param context
     * @param requestCode
     * @param classMo     班级对象
     */
    public static void startClassDetailActivity(Activity context, int requestCode, ClassMo classMo, boolean checkOrg) {
        // With a ClassMo, the activity later writes student count, atClass and order status back
        // into that object and broadcasts it through StatusChangeDepends.
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(CLASS_MO, classMo);
        intent.putExtra(CHECK_ORG, checkOrg);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动界面
     *
     * @param context
     * @param requestCode
     * @param classId     班级ID
     */
    public static void startClassDetailActivity(Activity context, int requestCode, int classId, boolean checkOrg) {
        // With only an id, mClassMo stays null, so no state-change broadcast is made from
        // updateUi.
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(CHECK_ORG, checkOrg);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        // Binding must come before initData and initListener, because both touch bound views such
        // as mListView and mRlTeacherInfo.
        ButterKnife.bind(this);
        // Tags crash reports raised on this screen with a fixed scene tag.
        CrashReport.setUserSceneTag(this, 62976);
        mClassMo = getIntent().getParcelableExtra(CLASS_MO);
        // -1 is the "not passed" sentinel checked on the next line.
        mClassId = getIntent().getIntExtra(CLASS_ID, -1);
        checkOrg = getIntent().getBooleanExtra(CHECK_ORG, false);
        // With neither a ClassMo nor an id there is nothing to request, so the screen toasts and
        // closes. The return keeps initData from running without an id.
        if (mClassMo == null && mClassId == -1) {
            ToastUtils.showShort(R.string.dataerror);
            finish();
            return;
        }
        // mPresenter is only assigned inside getPresenter(), so this call depends on
        // getPresenter() having run before this point.
        initData();
        initListener();
        mShareAPI = UMShareAPI.get(this);
        // The content loader is hidden again in onEmpty and onCacheData.
        showContentLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set on every start, not only on creation.
        titleBar.setTitle(getResources().getString(R.string.classdetail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail after returning from payment or the join-result screen.
        // updateSchedule clears the flag once the data is shown, so later resumes do not refetch.
        if (isNeedRefresh) {
            mPresenter.getClassInforById(CLASS_DETAIL, mClassMo == null ? mClassId : mClassMo.id, checkOrg);
        }
    }

    private void initData() {
        // The reply lands in onSuccess under CLASS_DETAIL, which then asks for the order status.
        // Nothing on screen is filled until that second reply.
        mPresenter.getClassInforById(CLASS_DETAIL, mClassMo == null ? mClassId : mClassMo.id, checkOrg);
        mAdapter = new ClassScheduleAdapter();
        mAdapter.setOnGoStartClassRoomListener(new ClassScheduleAdapter.OnGoStartClassRoomListener() {
            @Override
            public void goStartClassRoom(ClassScheduleMo mo, int position, boolean isClass) {
                // Entering a lesson needs both atClass and orderStatus 3, the same pair that
                // disables the join button in setButton. The row position is sent along so a
                // refused JOIN_ROOM reply can update that row.
                if (classDetailInfoSchedule != null && classDetailInfoSchedule.data.atClass
                        && classDetailInfoSchedule != null && classDetailInfoSchedule.data.orderStatus == 3) {
                    if (mo != null) {
                        mPresenter.joinRoom(JOIN_ROOM, mo, position);
                    }
                } else {
                    ToastUtils.showShort(R.string.class_course_need_sign_up);
                }
            }

            @Override
            public void onPlayBackLiveClick(ClassScheduleMo mo) {
                playBackLive(mo);
            }
        });
        mListView.setAdapter(mAdapter);

    }

    private void initListener() {
        // The title-bar back arrow and the hardware back key close the screen the same way:
        // RESULT_OK with checkOrg under "scheme_result".
        titleBar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("scheme_result", checkOrg);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        titleBar.setRightImage(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class with id 1 is never shared; a toast is shown instead of the dialog.
                if (classDetailInfoSchedule == null) {
                    return;
                }
                if (classDetailInfoSchedule.data != null && classDetailInfoSchedule.data.id == 1) {
                    ToastUtils.showShort(R.string.dont_share_class);
                } else {
                    showShareDialog();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mData, which is the same list handed to the adapter in
                // updateSchedule. Before the schedule loads, the click is ignored.
                if (mData != null) {
                    ClassScheduleMo mo = mData.get(position);
                    // Opens the tapped lesson's detail with request code -1.
                    CourseDetailActivity.startCourseDetailActivity(ClassDetailActivity.this, -1, mo.id, null, false);
                }
            }
        });
        mRlTeacherInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Class id 1 only shows a toast, and teacherId 0 leaves the click without effect.
                // Any other teacher id opens that teacher's home page.
                if (classDetailInfoSchedule.data != null) {
                    if (classDetailInfoSchedule.data.id == 1) {
                        ToastUtils.showShort(R.string.dont_see_teacher);
                    } else if (classDetailInfoSchedule.data.teacherId == 0) {
                        return;
                    } else {
                        HomePageActivity.startHomePageActivity(ClassDetailActivity.this, classDetailInfoSchedule.data.teacherId, false);
                    }
                }
            }
        });
        mIvGoGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group chat only once getConversion or doCreateConversation has stored
                // a conversation. The stored user is passed along with it.
                if (abcConversation != null) {
                    Intent intent = new Intent(ClassDetailActivity.this, ChatActivity.class);
                    intent.putExtra("ABCConversation", abcConversation);
                    intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(ClassDetailActivity.this).getUserMo());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posting to the scroll view defers the measurement until after the pending layout pass. The
     * tab bar height is subtracted so the target ends up below it. Example: a view at screen y 900
     * with a 120 px tab bar gives smoothScrollTo(0, 780).
     */
    public void scrollTo(final View v) {
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                final int[] position = new int[2];
                v.getLocationOnScreen(position);
                final int y = position[1] - mTabLayout.getMeasuredHeight();
                scrollview.smoothScrollTo(0, y);
            }
        });
    }


    /**
     * 显示分享Dialog
     */
    private void showShareDialog() {
        // The dialog is built once and reused. show() is skipped while it is already visible.
        if (mDialog == null) {//分享
            mDialog = new ShareDialog(this, R.style.Theme_Light_Dialog);
            mDialog.setOnItemClickListener(this);
            mDialog.show();
        } else {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    private void updateSchedule() {
        // Does nothing until a detail with data has arrived. Clearing isNeedRefresh here ends the
        // reload that onResume started.
        if (classDetailInfoSchedule != null && classDetailInfoSchedule.data != null) {
            isNeedRefresh = false;
            // With courses, the content area wraps the list. With none, the content area is fixed
            // at 200 dp, the viewport is filled and the empty image is shown instead of the list.
            if (classDetailInfoSchedule.data.courses.size() > 0) {
                setContentViewHeight(false);
                emptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mData = classDetailInfoSchedule.data.courses;
                if (mAdapter != null) {
                    boolean canShowVideo = false;
                    // Replay and live buttons in the rows are enabled with the same atClass plus
                    // orderStatus 3 rule used for entering a lesson.
                    if (classDetailInfoSchedule.data.atClass && classDetailInfoSchedule.data.orderStatus == 3) {
                        canShowVideo = true;
                    }
                    mAdapter.addAllData(this, mData, canShowVideo);
                    mAdapter.notifyDataSetChanged();
                    // The ListView sits inside a ScrollView, so it is given the full height of all
                    // rows. That way every row shows without the list scrolling on its own.
                    int totalHeight = getListViewHeight(mAdapter);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight);
                    mListView.setLayoutParams(layoutParams);
                }
            } else {
                setContentViewHeight(true);
                scrollview.setFillViewport(true);
                emptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            // The root layout becomes visible only after the first complete load, whether or not
            // there are courses.
            mRelativeLayout.setVisibility(View.VISIBLE);
            updateUi();
        }
    }


    /**
     * Builds every row with no convertView and measures it unconstrained. It sums the heights and
     * adds one divider between each pair of rows. Example: three rows of 150 px with a 2 px
     * divider give 450 + 2 × 2 = 454 px.
     */
    private int getListViewHeight(Adapter adapter) {

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {

            View listItem = adapter.getView(i, null, mListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        return totalHeight + (mListView.getDividerHeight() * (adapter.getCount() - 1));

    }

    /**
     * Enrollment needs a stored user with a mobile number. Otherwise AddPhoneActivity is opened
     * with request CLASS_DETAIL_REQUEST_CODE, and onActivityResult retries buttonClickEvent when that returns
     * RESULT_OK.
     */
    @OnClick({R.id.bt_intoclassroom})
    public void onClick() {
        UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
        if (userMo == null || TextUtils.isEmpty(userMo.mobile)) {
            AddPhoneActivity.startAddPhoneActivity(this, AddPhoneActivity.CLASS_DETAIL_REQUEST_CODE);
            return;
        }
        buttonClickEvent();
    }

    /**
     * A paid class with orderStatus other than 3 goes to payment. A free class is joined directly.
     * A paid class already at orderStatus 3 does nothing.
     */
    private void buttonClickEvent() {
        if (mPresenter != null && classDetailInfoSchedule.data != null) {
            if (classDetailInfoSchedule.data.price > 0 && classDetailInfoSchedule.data.orderStatus != 3) {
                // Set before leaving so onResume reloads the detail, including the new order
                // status, on return.
                isNeedRefresh = true;
                PayActivity.startPayActivity(this, PAY_REQUEST_CODE, classDetailInfoSchedule);
            } else if (classDetailInfoSchedule.data.price == 0) {
                // The reply comes back in onSuccess under JOIN_CLASS.
                mPresenter.addToClass(JOIN_CLASS, classDetailInfoSchedule.data.id);
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Besides returning it, this assigns mPresenter, which the rest of the activity relies on
        // being non-null.
        mPresenter = new TeacherClassPresenter(this);
        return mPresenter;
    }

    /**
     * Switches the content container between a fixed 200 dp (empty schedule) and wrap-content
     * (list shown). It keeps the existing LinearLayout params object, so other params are left
     * unchanged.
     */
    private void setContentViewHeight(boolean isEmpty) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_view.getLayoutParams();
        if (isEmpty) {
            layoutParams.height = SizeUtils.dp2px(200);
        } else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        rl_view.setLayoutParams(layoutParams);

    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);

        switch ((int) data[0]) {
            case CLASS_DETAIL:
                if (data[1] != null && data[1] instanceof ClassDetailInfoSchedule) {
                    classDetailInfoSchedule = (ClassDetailInfoSchedule) data[1];
                    // The detail alone is not drawn. The order-status reply fills in orderStatus
                    // and then calls updateSchedule.
                    mPresenter.getClassOrderStatus(CLASS_ORDER_SATUS, classDetailInfoSchedule.data.id);
                }
                break;
            case JOIN_CLASS:
                if (data[1] instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) data[1];
                    // A successful free join marks the detail for reload and shows the result
                    // screen. The reload then runs in onResume.
                    if (baseResponse.success) {
                        isNeedRefresh = true;
                        PayResultActivity.startPayResultActivity(this, PAY_REQUEST_CODE);
                    }
                }
                break;
            case CLASS_ORDER_SATUS:
                if (data[1] instanceof ClassOrderStatusResp) {
                    ClassOrderStatusResp resp = (ClassOrderStatusResp) data[1];
                    // Keeps the caller's ClassMo in step with the server status; updateUi
                    // broadcasts it afterwards.
                    if (mClassMo != null) {
                        mClassMo.orderStatus = resp.data;
                    }
                    classDetailInfoSchedule.data.orderStatus = resp.data;
                    updateSchedule();
                }
                break;
            case JOIN_ROOM:
                if (data[1] instanceof GetCourseCurrentStatusResp) {
                    GetCourseCurrentStatusResp resp = (GetCourseCurrentStatusResp) data[1];
                    if (resp.extra != null) {
                        // Only course status 2 or 3 allows entering the classroom, and it moves on
                        // to the duration-permission check. Any other status shows a toast and
                        // writes the new status into the row so the list redraws with it.
                        if (resp.extra.courseStatus == 2 ||
                                resp.extra.courseStatus == 3) {//可以进入教室
                            ClassScheduleMo mo = (ClassScheduleMo) data[2];
                            mPresenter.queryDurationPermission(DURATION_PERMISSION, mo);
                        } else {
                            ToastUtils.showShort(getString(R.string.currentStatusNotAllow));
                            if (mAdapter != null) {
                                // The position comes from goStartClassRoom, so this relies on the
                                // adapter still holding the same list order.
                                int index = (int) data[3];
                                ClassScheduleMo item = (ClassScheduleMo) mAdapter.getItem(index);
                                item.courseStatus = resp.extra.courseStatus;
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case DURATION_PERMISSION:
                if (data[1] instanceof DurationPermissionResp) {
                    DurationPermissionResp resp = (DurationPermissionResp) data[1];
                    // When the operation is not allowed, a warning shows the server's detail text,
                    // and its confirm button opens the Env.BS_WEB page. The icon and title are
                    // applied after show(). The title is set only for the default-organization
                    // case.
                    if (!resp.data.allowOperation) {
                        final WarnDialog warnDialog = new WarnDialog(this, resp.data.detail, getString(R.string.go_website), new WarnDialog.DialogListener() {
                            @Override
                            public void onConfirm() {
                                String url = Env.BS_WEB;
                                CommonWebActivity.startWebActivity(ClassDetailActivity.this, url);
                            }
                        });
                        warnDialog.show();
                        if (resp.data.defaultOrganization) {
                            warnDialog.setIcon(R.drawable.ic_ls_expire_default);
                            warnDialog.setTitle(resp.data.title);
                        } else {
                            warnDialog.setIcon(R.drawable.ic_ls_information_default);
                        }
                    } else {
                        // When allowed, the lesson passed through the request is used to join the
                        // live room.
                        ClassScheduleMo item = (ClassScheduleMo) data[2];
                        if (item != null) {
                            joinRoom(item);
                        }
                    }
                }
                break;
        }

    }

    private void updateUi() {
        //获取或创建群会话
        if (classDetailInfoSchedule.data.imGroupId != 0) {
            getConversion(classDetailInfoSchedule.data);
        }
        mTvTitle.setText(classDetailInfoSchedule.data.classTitle);
        ArrayList<LabelMo> labelMos = classDetailInfoSchedule.data.labelBOList;
        if (labelMos != null && labelMos.size() > 0) {
            // Labels are drawn only when the list is non-empty; otherwise the label view is
            // hidden.
            showLabelView.addLabel(classDetailInfoSchedule.data.labelBOList, SizeUtils.dp2px(15), 10f, SizeUtils.dp2px(4), R.color.c1);
            showLabelView.setVisibility(View.VISIBLE);
        } else {
            showLabelView.setVisibility(View.GONE);
        }
        ImageLoaderUtil.loadImage(mIvImage, classDetailInfoSchedule.data.classLogoUrl);
        ImageLoaderUtil.loadImage(mCirAvatar, classDetailInfoSchedule.data.teacherAvatarUrl, R.drawable.class_default);
        mTvAuthor.setText(classDetailInfoSchedule.data.teacherName);
        mTvAuthorFens.setText(getString(R.string.fens_num, String.valueOf(classDetailInfoSchedule.data.teacherFollowNum)));
        mTvStarttime.setText(classDetailInfoSchedule.data.classTimeStr);
        // Falls back to fixed strings when the class description is empty; the sign-up note does
        // the same a few lines below.
        mTvIntroduction.setText(TextUtils.isEmpty(classDetailInfoSchedule.data.classDesc) ? getString(R.string.no_class_introduction) : classDetailInfoSchedule.data.classDesc);
        mTvSignUpNum.setText(getResources().getString(R.string.join_num, classDetailInfoSchedule.data.studentCount));
        mTvPeopleNum.setText(getResources().getString(R.string.join_num, classDetailInfoSchedule.data.studentCount));
        mTvPrice.setTextColor(getResources().getColor(R.color.c5));
        // The price is converted with CommonUtil.getRealPrice and combined with the currency
        // string in two text sizes, 12 and 21.
        mTvPrice.setText(CommonUtil.diffSizeString(getString(R.string.rmb2), CommonUtil.getRealPrice(classDetailInfoSchedule.data.price), 12, 21));
        mTvSignUpDes.setText(TextUtils.isEmpty(classDetailInfoSchedule.data.applyNote) ? getString(R.string.sign_up_must_know) : classDetailInfoSchedule.data.applyNote);
        mTvClassCourseNum.setText(getString(R.string.class_num_total, classDetailInfoSchedule.data.courseNum));

        // The subject text and its separator view are shown or hidden together.
        if (TextUtils.isEmpty(classDetailInfoSchedule.data.teacherSubjects)) {
            mTvAuthorDes.setVisibility(View.GONE);
            mSubjectFensCenterView.setVisibility(View.GONE);
        } else {
            mTvAuthorDes.setText(classDetailInfoSchedule.data.teacherSubjects);
            mTvAuthorDes.setVisibility(View.VISIBLE);
            mSubjectFensCenterView.setVisibility(View.VISIBLE);
        }

        // The score is shown only when it is positive.
        if (classDetailInfoSchedule.data.teacherScore > 0) {
            mTvScore.setText(getResources().getString(R.string.score, String.valueOf(classDetailInfoSchedule.data.teacherScore)));
            mTvScore.setVisibility(View.VISIBLE);
        } else {
            mTvScore.setVisibility(View.GONE);
        }
        setButton();
        // Copies the fresh student count and atClass into the caller's ClassMo and notifies
        // StatusChangeDepends listeners of the change.
        if (mClassMo != null) {
            mClassMo.studentCount = classDetailInfoSchedule.data.studentCount;
            mClassMo.atClass = classDetailInfoSchedule.data.atClass;
            StatusChangeDepends.getInstance().notifyClassMoStateChanged(mClassMo);
        }
    }


    /**
     * Returns the view's top on screen minus its own measured height. Example: a top at 500 px and
     * a height of 80 px give 420.
     */
    public int getViewOnScreen(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1] - v.getMeasuredHeight();
    }

    private void setButton() {
        if (classDetailInfoSchedule.data.id == 1) {
            mBtIntoclassroom.setText(getResources().getString(R.string.join_class));
            mBtIntoclassroom.setEnabled(true);
        }
        // A joined user (orderStatus 3 and atClass) sees a disabled "joined" button. Everyone else
        // gets an enabled join button that leads to buttonClickEvent.
        if (classDetailInfoSchedule.data.orderStatus == 3 && classDetailInfoSchedule.data.atClass) {
            //已加入班级
            mBtIntoclassroom.setText(getResources().getString(R.string.joined_class));
            mBtIntoclassroom.setEnabled(false);
        } else {
            mBtIntoclassroom.setText(getResources().getString(R.string.join_class));
            mBtIntoclassroom.setEnabled(true);
        }
    }


    @Override
    public void onEmpty(int why, int requestId) {
        hideContentLoading();
    }

    @Override
    public void onCacheData(Object... data) {
        hideContentLoading();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Umeng share API needs the saved state forwarded to it.
        mShareAPI.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results must reach Umeng before the screen's own handling. Request CLASS_DETAIL_REQUEST_CODE is the
        // add-phone flow, after which enrollment is retried.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddPhoneActivity.CLASS_DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {
            buttonClickEvent();
        }
    }


    /**
     * Uses the bundled default image as the thumbnail. It is reached only when the class has no
     * logo and storage permission is held or has just been granted.
     */
    public void shareDefaultImg() {
        share(new UMImage(this, R.drawable.class_default));
    }

    public void share(UMImage defaultClassImg) {
        //share
        if (classDetailInfoSchedule != null && !TextUtils.isEmpty(classDetailInfoSchedule.data.shareUrl)) {
            UMWeb web = new UMWeb(classDetailInfoSchedule.data.shareUrl);
            web.setTitle(classDetailInfoSchedule.data.classTitle);
            web.setDescription(classDetailInfoSchedule.data.classDesc);
            web.setThumb(defaultClassImg);
            new ShareAction(ClassDetailActivity.this).setPlatform(share_media).setCallback(ClassDetailActivity.this).withMedia(web).withText(classDetailInfoSchedule.data.classDesc).share();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showPermissionSettingDialog(int requestCode) {
        // setRationale receives the string resource id passed in as requestCode.
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(requestCode)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        // The share-start callback of UMShareListener, separate from the lifecycle onStart(). The
        // loader it shows is hidden by onResult, onError or onCancel.
        showLoading();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        hideLoading();
        ToastUtils.showShort(R.string.share_error);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        hideLoading();
        if (!(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE)) {//QQ和QQ空间取消时不提示
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 8194 matches the request made in onShareItemClick, so a grant finishes that pending
        // share with the default image.
        if (requestCode == 8194) {
            shareDefaultImg();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial opens the app-settings dialog and explains the missing storage permission.
        if (requestCode == 8194) {
            showPermissionSettingDialog(R.string.abc_permission_storage_code);
            ToastUtils.showShort(getString(R.string.nostoragepremission));
        }
    }

    @Override
    public void onShareItemClick(SHARE_MEDIA share_media) {
        // Stored first so share() uses this platform, even when sharing finishes later in
        // onPermissionsGranted.
        this.share_media = share_media;
        boolean isInstall = mShareAPI.isInstall(this, share_media);
        if (!isInstall) {
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }
        // A class logo URL is shared directly. Without one, the default drawable is used, but only
        // behind a storage permission check. A previous denial goes straight to the settings
        // dialog; otherwise the permission is requested.
        if (!TextUtils.isEmpty(classDetailInfoSchedule.data.classLogoUrl)) {
            share(new UMImage(this, classDetailInfoSchedule.data.classLogoUrl));
        } else {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                if (EasyPermissions.somePermissionDenied(this, perms)) {
                    showPermissionSettingDialog(R.string.abc_permission_storage_code);
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code), R.string.abc_allow,
                            R.string.abc_deny, 8194, perms);
                }
            } else {
                shareDefaultImg();
            }

        }
    }

    // 分享到IM
    @Override
    public void onShareImChat() {
        if (classDetailInfoSchedule.data != null) {
            // Opens the IM target picker with the class data and request code SHARE_CLASS_DETAIL.
            ShareTargetSelectActivity.startShareTargetSelectActivity(this, ShareTargetSelectActivity.SHARE_CLASS_DETAIL, classDetailInfoSchedule.data);
        }
    }

    /**
     * Joins the two strings and colors the first part with b2 and the second with b3. Example:
     * "Price:" and "10" color characters 0–6 with b2 and 6–8 with b3.
     */
    public SpannableString diffColorString(String rText, String cText) {
        String text = rText + cText;
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.b2)), 0, rText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.b3)), rText.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the share API reference when the activity is destroyed.
        mShareAPI = null;
    }

    /**
     * 加入直播间
     */
    private void joinRoom(ClassScheduleMo mo) {
        // Without a stored user, the login state is cleared and the room is not opened.
        UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
        if (userMo == null) {
            ErrorDataResult.cleanLogin();
            return;
        }
        // Records the entry before launching the live screen. Start and end times are shifted by
        // del_time; for example, a startTime of 1000 with a del_time of 30 is passed as 970. The
        // camera starts off and the microphone on.
        CommonUtil.recordClass(userMo.id, mo.id, mo.typeId, mo.courseStatus);
        CommonUtil.startLiveActivity(this, ABCLiveUIHelp.init()
                .setUserID(String.valueOf(userMo.id))
                .setUserName(userMo.nickName)
                .setIsPlayLive(true)
                .setDefaultOpenCamera(false)
                .setDefaultOpenMic(true)
                .setUserAvatarUrl(userMo.avatarUrl)
                .setEndTime(mo.endTime - BaseApiApp.getInstance().del_time)
                .setStartTime(mo.startTime - BaseApiApp.getInstance().del_time), mo.getRoomMo(), true, false);
    }

    /**
     * 直播回放
     */
    private void playBackLive(ClassScheduleMo mo) {
        // Replay needs at least one recorded video. A null lesson or an empty list falls through
        // to the toast.
        if (mo != null) {
            if (mo.recordVideo != null && mo.recordVideo.size() > 0) {
                PlayBackLiveActivity.startPlayBackLiveActivity(this, mo.recordVideo, mo.title);
                return;
            }
        }
        ToastUtils.showShort(getString(R.string.no_video_back_play));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same result as the title-bar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("scheme_result", checkOrg);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getConversion(final ClassDetailInfoSchedule.DataBean mo) {
        // The lookup runs only while the IM client is connected; otherwise the group icon is left
        // as it is.
        ABCConnectState state = ABCIMClient.getInstance().getConnectState();
        if (state == ABCConnectState.STATE_CONNECTED) {
            ABCIMClient.getInstance().getConversation(ConversationType.GROUP, String.valueOf(mo.imGroupId), new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {
                    LogUtils.i("pq", "课程会话:" + abcConversation);
                    // An existing conversation is stored and the group icon shown. A null result
                    // builds a CourseGroupMo from the class's group id, name and avatar and
                    // creates the conversation.
                    if (abcConversation != null) {
                        ClassDetailActivity.this.abcConversation = abcConversation;
                        mIvGoGroup.setVisibility(View.VISIBLE);
                    } else {
                        CourseGroupMo courseGroupMo = new CourseGroupMo();
                        courseGroupMo.id = mo.imGroupId;
                        courseGroupMo.title = mo.imGroupName;
                        courseGroupMo.avatarUrl = mo.imGroupAvatarUrl;
                        doCreateConversation(courseGroupMo);
                    }
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {
                    mIvGoGroup.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * 创建或更新课程的群会话
     *
     * @param courseGroupMo
     */
    private void doCreateConversation(final CourseGroupMo courseGroupMo) {
        // Builds a GROUP conversation keyed by the group id, stamped with the current time and
        // targeted at the current IM user. On success it is stored and the icon shown; on error
        // the icon is hidden.
        ABCConnectState state = ABCIMClient.getInstance().getConnectState();
        if (state == ABCConnectState.STATE_CONNECTED) {
            ABCConversation groupConversation = new ABCConversation();
            groupConversation.setConversationId(String.valueOf(courseGroupMo.id));
            groupConversation.setConversationTitle(courseGroupMo.title);
            groupConversation.setTime(System.currentTimeMillis());
            groupConversation.setPortraitUrl(courseGroupMo.avatarUrl);
            groupConversation.setConversationType(ConversationType.GROUP);
            groupConversation.setTarget(IMUtil.getInstance().getUserInfo().getTarget());
            ABCIMClient.getInstance().createOrUpdateConversation(groupConversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {
                    ClassDetailActivity.this.abcConversation = abcConversation;
                    mIvGoGroup.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {
                    mIvGoGroup.setVisibility(View.GONE);
                }
            });
        }
    }
}
