/*
 * Shows one course's details and carries out what a user can do with it: join, pay, reserve, watch
 * the playback, rate, share and chat. Details are fetched through the presenter on every resume
 * and come back to onSuccess keyed by a request-type int. There upDataUi redraws the page and
 * picks the main button's state from price, typeId, courseStatus and subscribe. A tap on that
 * button runs buttonClickEvent, which may first ask once for a password and then pays, reserves or
 * asks the server to join. Joining chains two replies: a JOINROOM success queries permission type
 * 7, and only an allowed answer reaches joinRoom.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.mo.im.CourseGroupMo;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.GetCommentLabelResp;
import com.abc.agency.baseapi.resp.GetCommentsOfCourseResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.ErrorDataResult;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.controller.StatusChangeDepends;
import com.abc.agency.baseui.domain.resp.find.SubscribeStatusResponse;
import com.abc.agency.baseui.exo.PlayBackLiveActivity;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.discovery.ITeacherClassView;
import com.abc.agency.baseui.presenter.discovery.TeacherClassPresenter;
import com.abc.agency.baseui.ui.CommonWebActivity;
import com.abc.agency.baseui.ui.activity.user.AddPhoneActivity;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.LookCommentDialog;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.ui.widget.dialog.ReservationDialog;
import com.abc.agency.baseui.ui.widget.dialog.ShareDialog;
import com.abc.agency.baseui.ui.widget.dialog.WarnDialog;
import com.abc.agency.baseui.ui.widget.evaluation.EvaluationDialog;
import com.abc.agency.baseui.ui.widget.evaluation.EvaluationView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.live.ABCLiveUIHelp;
import com.abc.live.widget.common.ABCPasswordDialog;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.ShareTargetSelectActivity;
import com.norletia.imkit.util.IMUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 课程详情页
 */

public class CourseDetailActivity extends ActionBarActivity implements ITeacherClassView, ShareDialog.OnItemClickListener, UMShareListener, EvaluationView.OnEvaluationListener {

    /**
     * Course id read from the intent in onCreate. A missing extra gives -1, and any negative value
     * closes the page before anything is fetched.
     */
    private int mCourseId;

    public static final String COURSE_ID = "course_id";

    /**
     * The value stored under this key becomes checkOrg. It is sent with every getCourseInfo call
     * and handed back as "scheme_result" when the page closes by back.
     */
    public static final String CHECK_ORG = "check_org";

    public static final String IS_JOIN_CLASS = "isJoinClass";
    public static final String COURSE_MO = "course_mo";

    /**
     * Request-type codes. Each is passed to a presenter call and comes back as objects[0] in
     * onSuccess or onError, which switch on it. They must stay distinct from one another and from
     * ADD_COMMENT, GET_COMMENT_LABEL, CONSULT_TYPE, CHECK_PASSWORD and the literal 7 used for the
     * permission query.
     */
    private static final int COURSE_DETAIL = 0;

    private static final int RESERVATION = 1;

    private static final int JOINROOM = 2;
    private static final int CLASS_INFO = 3;
    private static final int GET_COMMENT = 4;

    @BindView(R.id.tv_room_id)
    TextView mTvRoomId;

    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.tv_class_title)
    TextView mTvClassTitle;

    @BindView(R.id.tv_author)
    TextView mTvAuthor;

    @BindView(R.id.tv_sign_up_des)
    TextView mTvSignUpDes;

    @BindView(R.id.tv_price)
    TextView mTvPrice;

    @BindView(R.id.tv_people_num)
    TextView mTvPeopleNum;

    @BindView(R.id.tv_score)
    TextView mTvScore;

    @BindView(R.id.cir_avatar)
    CircleImageView mCirAvatar;

    @BindView(R.id.iv_image)
    ImageView mIvImage;

    @BindView(R.id.tv_des)
    TextView mTvDes;

    @BindView(R.id.tv_start_time)
    TextView tvStartTime;

    @BindView(R.id.tv_introduction)
    TextView mTvIntroduction;

    @BindView(R.id.tv_author_fens)
    TextView mTvTeacherFens;

    @BindView(R.id.tv_author_des)
    TextView mTvAuthorDes;

    /**
     * Request code for PayActivity. onActivityResult has no branch for it, so after paying the
     * page shows the new state through the refetch in onResume.
     */
    private static final int PAY_REQUEST_CODE=2001;

    /**
     * Also used as the request code for AddPhoneActivity; onActivityResult matches it to repeat
     * the main button click.
     */
    private static final int CLASS_COURSE_MODE=2002;

    private static final int NORMAL_COURSE_MODE=2001;

    /**
     * Shared by every instance and rewritten by each starter call. It only serves as the fallback
     * for mPageCourseMode when the intent carries no COURSE_MODE extra.
     */
    private static int mCourseMode=NORMAL_COURSE_MODE;

    private static final String COURSE_MODE="course_mode";

    /**
     * In CLASS_COURSE_MODE the class row finishes this page, and the people count always uses the
     * join_num text.
     */
    private int mPageCourseMode=NORMAL_COURSE_MODE;

    @BindView(R.id.rl_bottom)
    LinearLayout mRlBottom;

    @BindView(R.id.view5)
    View desCenterView;

    @BindView(R.id.subject_and_date_center_view)
    View subjectAndDateCenterView;

    @BindView(R.id.scrollview)
    ScrollView scrollview;

    @BindView(R.id.time_limit_price)
    LinearLayout timeLimitPrice;
    @BindView(R.id.tv_limit_time)
    TextView tvLimitTime;
    @BindView(R.id.tv_original_txt)
    TextView tvOriginalTxt;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;

    @BindView(R.id.card_view)
    CardView mRlImg;

    @BindView(R.id.bt_intoclassroom)
    Button mBtIntoClassroom;

    @BindView(R.id.bt_comment)
    Button mBtComment;

    @BindView(R.id.iv_live_type_icon)
    ImageView mLiveTypeIcon;

    @BindView(R.id.tv_sign_up_know)
    TextView mTvSignUpKnow;

    /**
     * Only getPresenter assigns this, yet onCreate already calls getAllCommentLabel on it.
     * getPresenter must therefore run before that point.
     */
    private TeacherClassPresenter mPresenter;
    /**
     * Null until the first COURSE_DETAIL reply. RESERVATION and JOINROOM replies overwrite its
     * courseStatus in place before the page is redrawn.
     */
    private CourseDetailMo mCourseDetailMo;

    private ReservationDialog mReservationDialog;
    private ShareDialog mDialog;
    private UMShareAPI mShareAPI;
    @BindView(R.id.title)
    CustomTitleLayout mTvTitle;
    /**
     * Optional list item passed by the caller. When its status or subscriber count differs from
     * the fetched details, it is updated and announced through StatusChangeDepends so that
     * listeners there see the change.
     */
    private CourseMo mCourseMo;
    @BindView(R.id.showLabelView)
    ShowLabelsView showLabelView;

    @BindView(R.id.rl_teacher_info)
    RelativeLayout mRlTeacherInfo;

    @BindView(R.id.rl_class_view)
    RelativeLayout mRlClassView;

    @BindView(R.id.activity_course_detail)
    RelativeLayout mActivityCourseDetail;
    @BindView(R.id.view_bottom)
    View mViewBottom;
    @BindView(R.id.fm_advisory)
    FrameLayout mBtnAdvisory;

    /**
     * Group chat for this course, set by getConversion or doCreateConversation. The group icon
     * opens ChatActivity only once this is non-null.
     */
    private ABCConversation abcConversation;
    @BindView(R.id.iv_go_group)
    ImageView mIvGoGroup;

    /**
     * Created on first use and reused afterwards. Its content is cleared each time it is shown.
     */
    private EvaluationDialog evaluationDialog;

    private static final int ADD_COMMENT = 5;

    /**
     * Filled by the GET_COMMENT_LABEL reply requested in onCreate. It stays null if that reply
     * never arrives or has another type, and the evaluation dialog then opens without labels.
     */
    private GetCommentLabelResp getCommentLabelResp;

    private static final int GET_COMMENT_LABEL = 6;

    public static final int CONSULT_TYPE = 91;

    /**
     * From the CHECK_ORG extra. It goes with every getCourseInfo call and back to the caller as
     * "scheme_result".
     */
    private boolean checkOrg;

    /**
     * Request type of the password check. Its success reply carries the pending check type in
     * objects[1].
     */
    private static final int CHECK_PASSWORD=11;
    /**
     * Refreshed from the details on each upDataUi and read by checkPwd. It is false until the
     * first details arrive.
     */
    private boolean hasPassword=false;

    /**
     * Check types name the action doCheckResult runs once the password step is passed or skipped.
     * They travel through checkPassword and come back in the CHECK_PASSWORD reply.
     */
    private static final int CHECK_PAY=0;
    private static final int CHECK_RESEVATION_WITH_COUNTER_CLOSED =1;
    private static final int CHECK_RESEVATION =2;
    /**
     * Counts actions that went through doCheckResult. Once it is above zero, checkPwd stops
     * asking, so the password is asked for at most once per page. A wrong password does not raise
     * it, so the next tap asks again.
     */
    private int passCheckTime=0;


    /**
     * @param activity
     * @param requesCode 可为-1
     * @param courseId 课时
     * @param courseMo  课时
     * @param checkOrg
     */
    public static void startCourseDetailActivity(Activity activity, int requesCode, int courseId,
        CourseMo courseMo, boolean checkOrg) {

        // The mode is set here and also sent in the intent, so each page keeps the mode it was
        // opened with. Opening from ClassDetailActivity makes the class row close this
        // page instead of opening a new class page.
        if (activity instanceof ClassDetailActivity){
            mCourseMode=CLASS_COURSE_MODE;
        }else{
            mCourseMode=NORMAL_COURSE_MODE;
        }
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_MO, courseMo);
        intent.putExtra(CHECK_ORG, checkOrg);
        intent.putExtra(COURSE_MODE, mCourseMode);
        // The javadoc allows -1 here: startActivityForResult with a negative code starts the page
        // without expecting a result back.
        activity.startActivityForResult(intent, requesCode);

    }

    /**
     * @param context
     * @param courseId 课时id
     * @param courseMo  课时
     * @param isJoinClass
     */
    public static void startCourseDetailActivity(Context context,int courseId, CourseMo courseMo, boolean isJoinClass) {

        if (context instanceof ClassDetailActivity ){
            mCourseMode=CLASS_COURSE_MODE;
        }else{
            mCourseMode=NORMAL_COURSE_MODE;
        }
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_MO,courseMo);
        // isJoinClass is stored under CHECK_ORG, so onCreate reads it as checkOrg.
        intent.putExtra(CHECK_ORG, isJoinClass);
        intent.putExtra(COURSE_MODE, mCourseMode);

        // Started without a request code, so this caller gets no result when the page closes.
        context.startActivity(intent);
    }


    /**
     * Reads the extras and, if the id is valid, wires the listeners, gets the share API and asks
     * for comment labels. The details themselves are fetched in onResume, which follows.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        ButterKnife.bind(this);
        CrashReport.setUserSceneTag(this,62976);
        mCourseId=getIntent().getIntExtra(COURSE_ID, -1);
        mCourseMo= getIntent().getParcelableExtra(COURSE_MO);

        checkOrg = getIntent().getBooleanExtra(CHECK_ORG,false);
        // Falls back to the static mode when the extra is absent.
        mPageCourseMode = getIntent().getIntExtra(COURSE_MODE, mCourseMode);
        // When finish is called inside onCreate, the system skips onStart and onResume. No fetch
        // with the bad id happens, and the return leaves the listeners and the share API unset.
        if (mCourseId<0) {
            finish();
            ToastUtils.showShort(this.getString(R.string.dataerror));
            return ;
        }

        initListener();
        mShareAPI = UMShareAPI.get(CourseDetailActivity.this);
        // Labels are requested once per page; showEvaluationDialog reads them later.
        mPresenter.getAllCommentLabel(GET_COMMENT_LABEL);

        showContentLoading();
        ABCDotUtil.onEvent("courseDetai_enter");
    }
    private void initListener() {

        // Sets RESULT_OK with checkOrg before finishing, so a caller that used
        // startActivityForResult receives it.
        titleBar.setLeftBack(view->{
            Intent intent = new Intent();
            intent.putExtra("scheme_result",checkOrg);
            setResult(RESULT_OK,intent);
            finish();
        });

        // Status 1 blocks sharing with a toast. Otherwise the share link is the configured course
        // share URL plus "?courseId=" and the id; for id 42 the link ends in "?courseId=42". With
        // no details yet nothing opens, but the share event is still logged.
        titleBar.setRightImage(R.drawable.share,view->{
            if (mCourseDetailMo!=null){
                if (mCourseDetailMo.status==1){  // 为1的时候课时的隐藏
                    ToastUtils.showShort(getResources().getString(R.string.dont_share));
                    return;
                }
            }
            if (mCourseDetailMo!=null){
                ShareSelectModuleActivity.startWebActivity(CourseDetailActivity.this,
                    Env.getCourseShareUrl()+"?courseId="+mCourseDetailMo.id, mCourseDetailMo);
            }

                ABCDotUtil.onEvent(CourseDetailActivity.this, "course_share");
        });
        // Opens the teacher's home page only when details exist, status is not 1 and teacherId is
        // non-zero. teacherId 0 does nothing and shows no message.
        mRlTeacherInfo.setOnClickListener(v->{
            if (mCourseDetailMo!=null){
                if (mCourseDetailMo.status==1){  // 为1的时候老师的隐藏
                    ToastUtils.showShort(getResources().getString(R.string.dont_see_teacher));
                    return;
                }
                if (mCourseDetailMo.teacherId==0){
                    return;
                }
                    ABCDotUtil.onEvent("detai_teacher_click");
                    HomePageActivity.startHomePageActivity(CourseDetailActivity.this,mCourseDetailMo.teacherId,false);
            }
        });

        // In class mode this page was opened from ClassDetailActivity, so finishing returns to
        // that page. Otherwise a class page opens only for a positive classId, with -1 as its
        // request code.
        mRlClassView.setOnClickListener(v->{    // 跳转班级详情
            if (mPageCourseMode==CLASS_COURSE_MODE){
                finish();
            }else{
                if (mCourseDetailMo!=null){
                    if (mCourseDetailMo.classId>0){
                        ClassDetailActivity.startClassDetailActivity(CourseDetailActivity.this,-1,mCourseDetailMo.classId,false);
                    }
                }
            }
        });

        // Does nothing until a conversation has been found or created. The chat gets the user
        // stored in SharePreferencesUtil.
        mIvGoGroup.setOnClickListener( //点击购买课时群
            v->{
                ABCDotUtil.onEvent("detai_kechengqun_click");
                if (abcConversation != null){
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("ABCConversation", abcConversation);
                    intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(this).getUserMo());
                    startActivity(intent);
                }
            });
    }

    /**
     * Refetches details on every resume. Returning from payment, chat, playback or the phone
     * screen therefore redraws the page from server state.
     */
    @Override protected void onResume() {
        super.onResume();
        showContentLoading();
        mPresenter.getCourseInfo(COURSE_DETAIL, mCourseId, checkOrg);
    }

    @Override protected void onStart() {
        super.onStart();
        titleBar.setTitle(getResources().getString(R.string.coursedetail));
    }

    @Override protected void onStop() {
        super.onStop();
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        mShareAPI = null;
    }

    private void showShareDialog() {
        if (mDialog==null){
            mDialog=new ShareDialog(CourseDetailActivity.this, R.style.Theme_Light_Dialog);
            mDialog.setOnItemClickListener(this);
            mDialog.show();
        }else if (!mDialog.isShowing()){
            mDialog.show();
        }

    }

    /**
     * Single entry point for presenter replies: objects[0] is the request type and objects[1] the
     * payload. The payload is checked with instanceof where the code guards it. Every reply first
     * hides the content loading view.
     */
    @Override public void onSuccess(Object... objects) {
        hideContentLoading();
        int type=(int) objects[0];
        switch (type) {
            case COURSE_DETAIL:
                // The payload is kept and drawn only if it has the expected type; otherwise the
                // page keeps its previous data.
                if (objects[1] instanceof CourseDetailMo) {  // 获取到课时数据信息
                    mCourseDetailMo = (CourseDetailMo) objects[1];
                    upDataUi(mCourseDetailMo);
                }
                break;
            case RESERVATION: //立即报名
                if (objects[1] instanceof SubscribeStatusResponse) {
                    SubscribeStatusResponse subscribeStatusResponse=((SubscribeStatusResponse) objects[1]);
                    // The server's current status replaces the local one before either branch, so
                    // the refetch, the notification and the redraw below all start from it.
                    mCourseDetailMo.courseStatus=subscribeStatusResponse.data.currentStatus;
                    // Both success and resultFlg must be true to open the pay result screen. Any
                    // other answer shows a toast and refetches the details.
                    if (subscribeStatusResponse.success&&subscribeStatusResponse.data.resultFlg){
                        PayResultActivity.startPayResultActivity(this);
                    }else{
                        ToastUtils.showShort(getString(R.string.currentStatusNotAllow));
                        mPresenter.getCourseInfo(COURSE_DETAIL, mCourseId, checkOrg);
                    }
                    if (mCourseMo!=null){
                        StatusChangeDepends.getInstance().notifyCourseMoStateChanged(mCourseMo);
                    }
                    upDataUi(mCourseDetailMo);
                }

                break;
            case JOINROOM:
                if (objects[1] instanceof SubscribeStatusResponse) {
                    SubscribeStatusResponse subscribeStatusResponse=((SubscribeStatusResponse) objects[1]);
                    mCourseDetailMo.courseStatus=subscribeStatusResponse.data.currentStatus;
                    if (subscribeStatusResponse.success&&subscribeStatusResponse.data.resultFlg){
                        // The join was accepted, but entering also needs a permission check. Its
                        // reply comes back as type 7 below, and only an allowed answer reaches
                        // joinRoom.
                        mPresenter.queryDurationPermission(7);
                    }else{
                        ToastUtils.showShort(getString(R.string.currentStatusNotAllow));
                        upDataUi(mCourseDetailMo);
                    }
                    if (mCourseMo!=null){
                        // Unlike the RESERVATION branch, this copies the new status into the list
                        // item before announcing it.
                        mCourseMo.courseStatus=mCourseDetailMo.courseStatus;
                        StatusChangeDepends.getInstance().notifyCourseMoStateChanged(mCourseMo);
                    }
                }
                break;
            case CLASS_INFO:
                break;
            case GET_COMMENT:
                // Cast without a type check, so this branch expects the GET_COMMENT reply to carry
                // a GetCommentsOfCourseResp.
                GetCommentsOfCourseResp getCommentsOfCourseResp= (GetCommentsOfCourseResp) objects[1];
                LookCommentDialog lookCommentDialog= new LookCommentDialog(CourseDetailActivity.this, R.style.Theme_Light_Dialog);
                lookCommentDialog.show();
                // setDialog runs after show and moves the dialog's window to the bottom at full
                // width.
                setDialog(lookCommentDialog);
                lookCommentDialog.setData(getCommentsOfCourseResp.data);
                break;
            case ADD_COMMENT:
                ToastUtils.showShort(R.string.add_comment_success);
                if (evaluationDialog!=null){
                    evaluationDialog.dismiss();
                }
                // Refetch so that isEstimated, and with it the comment button text, follow the new
                // comment.
                mPresenter.getCourseInfo(COURSE_DETAIL, mCourseId, checkOrg);
                break;
            case GET_COMMENT_LABEL:
                if (objects[1] instanceof GetCommentLabelResp){
                    getCommentLabelResp= (GetCommentLabelResp) objects[1];

                }
                break;
            case CONSULT_TYPE:
               // The friend request to the consultant succeeded, so the private chat opens.
               startToChat();
                break;

            case CHECK_PASSWORD:
                // The reply holds exactly the type and the check type that was sent through
                // checkPassword. That check type picks the action doCheckResult runs.
                if (objects.length==2){
                    int checkType= (int) objects[1];
                    Log.e("checkType",""+checkType);
                    doCheckResult(checkType);
                }
                break;

            // Reply to queryDurationPermission(7), which a JOINROOM success starts.
            case 7: //查询播放权限
                if (objects[1]instanceof DurationPermissionResp) {
                    DurationPermissionResp resp = (DurationPermissionResp) objects[1];
                    DurationPermissionResp.DataBean data=resp.data;
                    // When the answer is a refusal, a warning shows data.detail with a button that
                    // opens Env.BS_WEB in CommonWebActivity. The room is not joined.
                    if (!data.allowOperation) {
                        WarnDialog warnDialog = new WarnDialog(this,  data.detail, getString(R.string.go_website), new WarnDialog.DialogListener() {
                            @Override public void onConfirm() {
                                String webUrl= Env.BS_WEB;
                                CommonWebActivity.startWebActivity(CourseDetailActivity.this, webUrl);
                            }

                        });

                        warnDialog.show();
                        // Icon and title are set after show. The title from the reply is used only
                        // when defaultOrganization is true; otherwise the dialog keeps its own
                        // title.
                        if (resp.data.defaultOrganization){
                            warnDialog.setIcon(R.drawable.ic_ls_expire_default);
                            warnDialog.setTitle(resp.data.title);
                        }else{
                            warnDialog.setIcon(R.drawable.ic_ls_information_default);
                        }
                        return;
                    }
                    joinRoom();

                }
                break;
        }
    }


    /**
     * Returns true only when it has opened the password dialog, telling the caller to stop. The
     * action then goes on only if the server accepts the password, through CHECK_PASSWORD in
     * onSuccess. It returns false when the course has no password or a check has already passed,
     * and the caller then runs doCheckResult at once.
     */
    private boolean checkPwd(final int checkType){
        if (passCheckTime>0){ //只弹出一次
            return false;
        }

        if (hasPassword){
            ABCPasswordDialog dialog=new ABCPasswordDialog(this);
            // The dialog is dismissed after any submit. A wrong password leads to the toast in
            // onError, and the next tap shows the dialog again because passCheckTime is still 0.
            dialog.setOnItemClickListener(password -> {
                checkPwdApi(password,checkType);
                dialog.dismiss();
            });
            dialog.show();
            return hasPassword;
        }
        return hasPassword;
    }

    private void checkPwdApi(String password,int checkType) {
        // Null, empty or blank input sends nothing. Surrounding spaces are trimmed, so " 1234 " is
        // checked as "1234".
        if (mPresenter!=null&&password!=null&&!TextUtils.isEmpty(password.trim())){
            mPresenter.checkPassword(CHECK_PASSWORD,mCourseId, password.trim(),checkType);
        }
    }

    /**
     * 显示评价框
     */
    private void showEvaluationDialog() {

        if (evaluationDialog==null){
            evaluationDialog=new EvaluationDialog(this,false);
            evaluationDialog.setOnEvaluationListener(this);
        }
        if (!evaluationDialog.isShowing()){
            evaluationDialog.clearContent();
            evaluationDialog.show();
            if (getCommentLabelResp!=null){
                evaluationDialog.setLabelData(getCommentLabelResp.data);
            }
        }

    }

    /**
     * Redraws the whole page from one details object after each fetch and after the RESERVATION
     * reply. Some views are only ever set to visible here, such as the class row, so they stay
     * visible across redraws. Null input leaves the page unchanged.
     */
    private void upDataUi(CourseDetailMo courseDetailMo) {
        if (courseDetailMo != null) {

             // Refreshed on every redraw, so a password added or removed on the server takes
             // effect at the next tap.
             hasPassword=courseDetailMo.hasPassword; //是否有密码

            // imGroupId 0 means no group. The IM lookup is then skipped and the group icon keeps
            // its current state.
            if (courseDetailMo.imGroupId != 0){
                getConversion(courseDetailMo); //获取IM群聊
            }

            // typeId 1 is the single-lesson type; any other type shows the class name row.
            if (courseDetailMo.typeId != 1 ){  // 不是课时时显示班级

            mTvClassTitle.setText(courseDetailMo.className);
                mRlClassView.setVisibility(View.VISIBLE);
            }

            mTvTitle.setTitleText(courseDetailMo.title); //课程名字

            // subjectId 1 hides the subject text and its divider. The label row below still adds
            // subjectStr as its first label either way.
            if (courseDetailMo.subjectId != 1){  //科目如果数1 是空的科目
                mTvSubject.setText(courseDetailMo.subjectStr);
                subjectAndDateCenterView.setVisibility(View.VISIBLE);
                mTvSubject.setVisibility(View.VISIBLE);
            }else{
                subjectAndDateCenterView.setVisibility(View.GONE);
                mTvSubject.setVisibility(View.GONE);
            }

            // Labels are cleared first so repeated redraws do not stack them. The subject label
            // gets color c1 and the others use the defaults of addLabel.
            showLabelView.removeAllViews();
            showLabelView.addLabel(new LabelMo(courseDetailMo.subjectStr), SizeUtils.dp2px(15), 10f,SizeUtils.dp2px(4),0, R.color.c1);
            showLabelView.addLabel(courseDetailMo.labelBOList, SizeUtils.dp2px(15), 10f,SizeUtils.dp2px(4));
            showLabelView.setVisibility(View.VISIBLE);
            mActivityCourseDetail.setVisibility(View.VISIBLE);


            // Without a cover image, the whole image card is hidden.
            if (!TextUtils.isEmpty(courseDetailMo.coverImg)) {
                ImageLoaderUtil.loadImage(mIvImage, courseDetailMo.coverImg, R.color.abc_b9);
            }else{

                mRlImg.setVisibility(View.GONE);
            }

            // liveTypeId 1 picks the live icon; every other value, 0 included, picks the
            // interactive icon.
            if (courseDetailMo.liveTypeId == 1) {  //1.直播课 2 互动课
                mLiveTypeIcon.setImageResource(R.drawable.live_class);
            } else {
                mLiveTypeIcon.setImageResource(R.drawable.interactive_class);
            }

            mTvRoomId.setText(getString(R.string.room_id, CommonUtil.formatRoomId(courseDetailMo.getRoomId())));
            mTvAuthor.setText(courseDetailMo.teacherName);
            if (courseDetailMo.teacherScore > 0) {  // 老师评分
                mTvScore.setText(getResources().getString(R.string.score, String.valueOf(courseDetailMo.teacherScore)));
                mTvScore.setVisibility(View.VISIBLE);
            } else {
                mTvScore.setVisibility(View.GONE);
            }

            //老师头像
            ImageLoaderUtil.loadImage(mCirAvatar, courseDetailMo.teacherAvatarUrl, R.drawable.ic_teacher_default_avatar);

            //时间
            long time_len = courseDetailMo.endTime - courseDetailMo.startTime;
            // Duration from start to end in milliseconds. 5,400,000 ms gives hour 1 and minute 30.
            // 2,700,000 ms gives hour 0, so only "45" and the minute text show. 7,200,000 ms gives
            // hour 2 and minute 0, so the minute part is left out.
            int hour = (int) time_len / (1000 * 60 * 60);
            int minute = (int) (time_len % (1000 * 60 * 60)) / (1000 * 60);
            String time;
            if (hour > 0) {
                time = String.valueOf(hour) + getString(R.string.hour_time) + (minute != 0 ? String.valueOf(minute) + getString(R.string.minute_time) : "");
            } else {
                time = String.valueOf(minute) + getString(R.string.minute_time);
            }
            // The duration text goes inside the kuo_hao format, after the course time.
            tvStartTime.setText(courseDetailMo.courseTime + getString(R.string.kuo_hao, time));

            // An empty description shows the no_course_introduction placeholder.
            mTvDes.setText(TextUtils.isEmpty(courseDetailMo.description) ? getString(R.string.no_course_introduction) : mCourseDetailMo.description);

            if (!TextUtils.isEmpty(courseDetailMo.teacherSubjects)) {
                mTvAuthorDes.setVisibility(View.VISIBLE);
                desCenterView.setVisibility(View.VISIBLE);
                mTvAuthorDes.setText(courseDetailMo.teacherSubjects);
            } else {
                mTvAuthorDes.setVisibility(View.GONE);
                desCenterView.setVisibility(View.GONE);
            }
            //粉丝数
            mTvTeacherFens.setText(getString(R.string.fens_num, String.valueOf(courseDetailMo.teacherFollowNum)));

            // A positive limitedSalePrice turns on the limited-sale row. It shows the sale price
            // as the large price, the sale time, and the original price through getRealPrice with
            // a strike-through. Otherwise only the original price shows, in color c5 with text
            // sizes 12 and 21.
            if (courseDetailMo.limitedSalePrice > 0) {
                timeLimitPrice.setVisibility(View.VISIBLE);

                mTvPrice.setText(CommonUtil.diffSizeString(getString(R.string.limit_price), getString(R.string.rmb2) + courseDetailMo.limitedSalePrice, 12, 20));

                tvLimitTime.setText(courseDetailMo.limitedSaleTime);

                tvOriginalTxt.setVisibility(View.VISIBLE);
                tvOriginalTxt.setText(getString(R.string.origina_price_txt));
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //删除线效果

                tvOriginalPrice.setText(getString(R.string.rmb2) + CommonUtil.getRealPrice(courseDetailMo.price));
            } else {
                tvOriginalTxt.setVisibility(View.GONE);
                timeLimitPrice.setVisibility(View.GONE);
                tvOriginalPrice.setTextColor(getResources().getColor(R.color.c5));
                tvOriginalPrice.setText(CommonUtil.diffSizeString(getString(R.string.rmb2), CommonUtil.getRealPrice(courseDetailMo.price), 12, 21));

            }

            // An empty applyNote shows the there_no_must_konw placeholder.
            mTvSignUpDes.setText(TextUtils.isEmpty(courseDetailMo.applyNote) ? getString(R.string.there_no_must_konw) : courseDetailMo.applyNote);

            // For typeId 1, the count text depends on whether a limited sale runs: plain
            // reservationNum, or the colored limit text. Other types use join_num in class mode
            // and the colored limit text otherwise. Every count adds initSaleNum to
            // subscribeNumber, so 120 + 30 shows 150.
            if (mCourseDetailMo.typeId == 1) {
                if (mCourseDetailMo.limitedSalePrice == 0) {
                    mTvPeopleNum.setText(getReservationNumber(courseDetailMo));
                } else {

                    mTvPeopleNum.setText(getLimitReservationNumber(courseDetailMo));
                }
            } else {
                if (mPageCourseMode==CLASS_COURSE_MODE){
                    mTvPeopleNum.setText(
                        getString(R.string.join_num, courseDetailMo.subscribeNumber.intValue()+courseDetailMo.initSaleNum));
                }else{
                    if (mCourseDetailMo.limitedSalePrice == 0) {
                        mTvPeopleNum.setText(getLimitReservationNumber(courseDetailMo));
                    } else {
                        mTvPeopleNum.setText(getLimitReservationNumber(courseDetailMo));
                    }
                }
            }

            // subscribeNumber is unboxed here, as in the count lines above. The list item is
            // updated and announced only when the two numbers differ.
            if ((mCourseMo!=null)&&(mCourseMo.subscribeNumber!=courseDetailMo.subscribeNumber.intValue())) {
                mCourseMo.subscribeNumber = courseDetailMo.subscribeNumber;
                StatusChangeDepends.getInstance().notifyCourseMoStateChanged(mCourseMo);
            }

            // Status 1 hides the main button and returns, so the comment button text and all the
            // button logic below are skipped.
            if (mCourseDetailMo != null && mCourseDetailMo.status==1){
                mBtIntoClassroom.setVisibility(View.GONE);
                return;
            }
            if (mCourseDetailMo !=null&& mCourseDetailMo.isEstimated==1){
                mBtComment.setText(R.string.has_comment);
            }else{
                mBtComment.setText(R.string.add_comment);
            }
            // The button state is chosen by price, where 0 is free, and by typeId. A typeId other
            // than 1 or 2 leaves the button as it was.
            if (courseDetailMo.price == 0) { // 免费课
                if (courseDetailMo.typeId == 1) {
                    normalClassButton(courseDetailMo);
                } else if (courseDetailMo.typeId == 2) {
                    classButton(courseDetailMo);
                }
            } else {
                if (courseDetailMo.typeId == 1) {
                    normalPayButton(courseDetailMo);
                } else if (courseDetailMo.typeId == 2) {
                    classPayButton(courseDetailMo);
                }
            }
        }
    }

    /**
     * Formats reservationNum with subscribeNumber plus initSaleNum; 8 subscribers and 2 initial
     * sales give 10.
     */
    @NonNull private String getReservationNumber(CourseDetailMo courseDetailMo) {
        return getResources().getString(R.string.reservationNum, courseDetailMo.subscribeNumber.intValue() + courseDetailMo.initSaleNum) ;
    }

    /**
     * Builds the limit text from limitedSaleNum and the summed count, then colors three parts and
     * shrinks the tail.
     */
    @NonNull private SpannableString getLimitReservationNumber(CourseDetailMo courseDetailMo) {

        String subscripNumStr=String.valueOf(courseDetailMo.subscribeNumber.intValue() + courseDetailMo.initSaleNum);
        String lableAndNumStr =getResources().getString(R.string.limit_reservationNum_N, courseDetailMo.limitedSaleNum, subscripNumStr);
        SpannableString ss =new SpannableString(lableAndNumStr);
        int c1=getResources().getColor(R.color.c1);  // 数字
        int b2=getResources().getColor(R.color.b2);  // 标签
        int b3=getResources().getColor(R.color.b3);  // 规格
        // The first span covers 0 up to 4 plus the count's length, and the size span starts at 5
        // plus that length. Both offsets depend on the layout of the limit_reservationNum_N text,
        // so editing that resource moves them. With the count "150" they are 7 and 8.
        ss.setSpan(new ForegroundColorSpan(b2),0,4+subscripNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // indexOf finds the first place the count's digits appear in the text. That marks the c1
        // range, and everything after it to the end is b3.
        ss.setSpan(new ForegroundColorSpan(c1),lableAndNumStr.indexOf(subscripNumStr),lableAndNumStr.indexOf(subscripNumStr)+subscripNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(b3),lableAndNumStr.indexOf(subscripNumStr)+subscripNumStr.length(),lableAndNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new AbsoluteSizeSpan(10,true),5+subscripNumStr.length(),lableAndNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }
    /**
     * 订阅付费课程按钮
     * @CourseDetailMo
     */
    private void classPayButton(CourseDetailMo courseDetailMo) {
        if (courseDetailMo.enterClass) {
            classButton(courseDetailMo);
        } else {
            mBtIntoClassroom.setEnabled(false);
            mBtIntoClassroom.setVisibility(View.GONE);
        }

    }

    /**
     * 普通课程按钮(单次课时)
     *
     * @CourseDetailMo
     */
    private void normalPayButton(CourseDetailMo courseDetailMo) {
        if (courseDetailMo.courseStatus == 4) {
            //课程结束
            if (courseDetailMo.subscribe) {
                mBtComment.setVisibility(View.VISIBLE);
                mViewBottom.setVisibility(View.VISIBLE);
            }

            // Playback needs both a purchase and at least one recorded video; otherwise the button
            // is disabled with the over text.
            if (courseDetailMo.subscribe && courseDetailMo.recordVideo != null && courseDetailMo.recordVideo.size()
                > 0) {  // 已购买，进入录播
                mBtIntoClassroom.setEnabled(true);
                mBtIntoClassroom.setText(R.string.play_back_live);
            } else {
                mBtIntoClassroom.setEnabled(false);
                mBtIntoClassroom.setText(R.string.course_detail_over);
            }
            return;
        } else {
            if (courseDetailMo.orderStatus == 3) { // 已预约
                mBtIntoClassroom.setVisibility(View.VISIBLE);
                if (mCourseMo!=null&&mCourseMo.courseStatus!=mCourseDetailMo.courseStatus){
                    mCourseMo.courseStatus=mCourseDetailMo.courseStatus;
                    StatusChangeDepends.getInstance().notifyCourseMoStateChanged(mCourseMo);
                }
                if (!courseDetailMo.subscribe) { // 未报名
                    mBtIntoClassroom.setEnabled(true);
                    mBtIntoClassroom.setText(getString(R.string.not_subscribe));
                    // The advisory button shows only when a consultant exists and is not the
                    // logged-in IM user, so it stays hidden on the consultant's own device.
                    if (courseDetailMo.consultantUser!=null&&courseDetailMo.consultantUser.id != IMUtil.getInstance().getUserInfo().id) {
                        mViewBottom.setVisibility(View.VISIBLE);
                        mBtnAdvisory.setVisibility(View.VISIBLE);
                    }
                    mBtIntoClassroom.setText(getString(R.string.not_subscribe));

                } else {  //已购买
                    mBtnAdvisory.setVisibility(View.GONE);
                    if (courseDetailMo.subscribe && courseDetailMo.courseStatus == 2) { // 直播中
                        mBtIntoClassroom.setEnabled(true);
                        mBtIntoClassroom.setText(getString(R.string.into_classroom));

                    } else if (courseDetailMo.subscribe && courseDetailMo.courseStatus == 3) { //未开始
                        mBtIntoClassroom.setEnabled(true);
                        mBtIntoClassroom.setText(getString(R.string.into_classroom));

                    } else if (courseDetailMo.subscribe && (courseDetailMo.courseStatus == 0)) { // 报名
                        mBtIntoClassroom.setEnabled(false);
                        mBtIntoClassroom.setText(getString(R.string.is_sign_up));

                    }

                }
            } else {  //未预约
                if (courseDetailMo.consultantUser!=null&&courseDetailMo.consultantUser.id != IMUtil.getInstance().getUserInfo().id) {
                    mViewBottom.setVisibility(View.VISIBLE);
                    mBtnAdvisory.setVisibility(View.VISIBLE);
                }
                mBtIntoClassroom.setText(getString(R.string.not_subscribe));

                mBtIntoClassroom.setEnabled(true);
                mBtIntoClassroom.setText(R.string.not_subscribe);
            }
        }
    }

    /**
     * 班级课程按钮（包括班级的免费与收费的订阅）
     *
     * @param courseDetailMo
     */
    private void classButton(CourseDetailMo courseDetailMo) {

        if (mCourseMo!=null&&mCourseMo.courseStatus!=mCourseDetailMo.courseStatus){
            mCourseMo.courseStatus=mCourseDetailMo.courseStatus;
            StatusChangeDepends.getInstance().notifyCourseMoStateChanged(mCourseMo);
        }

        if (!courseDetailMo.enterClass) {
            mBtIntoClassroom.setEnabled(false);
            mBtIntoClassroom.setVisibility(View.GONE);
            return;
        }

        mBtIntoClassroom.setVisibility(View.VISIBLE);
        if (courseDetailMo.courseStatus == 2) { // 直播中
            mBtIntoClassroom.setEnabled(true);
            mBtIntoClassroom.setText(getString(R.string.into_classroom));

        } else if (courseDetailMo.courseStatus == 3) { //未开始
            mBtIntoClassroom.setEnabled(true);
            mBtIntoClassroom.setText(getString(R.string.into_classroom));

        } else if (courseDetailMo.courseStatus == 4) { // 结束
            mBtComment.setVisibility(View.VISIBLE);
            mViewBottom.setVisibility(View.VISIBLE);
            if (courseDetailMo.recordVideo != null && courseDetailMo.recordVideo.size() > 0) {  // 进入录播
                mBtIntoClassroom.setEnabled(true);
                mBtIntoClassroom.setText(R.string.play_back_live);
            } else {
                mBtIntoClassroom.setEnabled(false);
                mBtIntoClassroom.setText(R.string.course_over);
            }

        } else {
            mBtIntoClassroom.setEnabled(false);
            mBtIntoClassroom.setText(R.string.into_classroom);
        }
    }

     /**
     * 免费课程按钮(单次课时)
     *
     * @CourseDetailMo
     */
     private void normalClassButton(CourseDetailMo courseDetailMo) {

         mBtIntoClassroom.setVisibility(View.VISIBLE);
         if (mCourseMo!=null&&mCourseMo.courseStatus!=mCourseDetailMo.courseStatus){
            mCourseMo.courseStatus=mCourseDetailMo. courseStatus;
            StatusChangeDepends.getInstance().notifyCourseMoStateChanged(mCourseMo);
        }
        if (courseDetailMo.courseStatus == 4) { // 结束
            //课程结束
            if (courseDetailMo.subscribe) {
                mBtComment.setVisibility(View.VISIBLE);
                mViewBottom.setVisibility(View.VISIBLE);
            }
            //已购买，进入录播
            if (courseDetailMo.subscribe && courseDetailMo.recordVideo != null && courseDetailMo.recordVideo.size() > 0) {
                mBtIntoClassroom.setEnabled(true);
                mBtIntoClassroom.setText(R.string.play_back_live);
            } else {
                mBtIntoClassroom.setEnabled(false);
                mBtIntoClassroom.setText(R.string.course_detail_over);
            }

        } else {
            if (!courseDetailMo.subscribe) { // 未报名
                mBtIntoClassroom.setEnabled(true);
                 if (courseDetailMo.consultantUser!=null&&courseDetailMo.consultantUser.id != IMUtil.getInstance().getUserInfo().id) {
                    mViewBottom.setVisibility(View.VISIBLE);
                    mBtnAdvisory.setVisibility(View.VISIBLE);
                }

                mBtIntoClassroom.setText(getString(R.string.not_subscribe));
            } else {  //已购买
                mBtnAdvisory.setVisibility(View.GONE);
                if (courseDetailMo.subscribe && courseDetailMo.courseStatus==2) { // 直播中
                    mBtIntoClassroom.setEnabled(true);
                    mBtIntoClassroom.setText(getString(R.string.into_classroom));

                } else if (courseDetailMo.subscribe && courseDetailMo.courseStatus==3) { //未开始
                    mBtIntoClassroom.setEnabled(true);
                    mBtIntoClassroom.setText(getString(R.string.into_classroom));

                } else if (courseDetailMo.subscribe && courseDetailMo.courseStatus==0) { // 已报名
                    mBtIntoClassroom.setEnabled(false);
                    mBtIntoClassroom.setText(getString(R.string.is_sign_up));

                }

            }
        }
    }

        /**
         * Only the password check has its own message. Other failures just hide the loading view
         * and leave the page as it was.
         */
        @Override public void onError(Object... objects) {
            hideContentLoading();
            int type = (int) objects[0];
            switch (type) {
                case CHECK_PASSWORD:
                    ABCUtils.showToast(this,"密码不正确");
                    break;
                default:
                    break;
            }
        }
    /**
     * Creates the presenter with this activity as its view and keeps it in mPresenter for every
     * later call.
     */
    @Override protected BasePresenter getPresenter() {
        mPresenter=new TeacherClassPresenter(this);
        return mPresenter;
    }

    @OnClick({R.id.bt_intoclassroom,R.id.bt_comment,R.id.fm_advisory})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_intoclassroom:
                // Rapid repeated taps are dropped before any checks.
                if(CommonUtil.isFastDoubleClick()){
                    return;
                }
                UserMo userMo= SharePreferencesUtil.getInstance(this).getUserMo();

                // With no stored user or no mobile number, the user is sent to add one first. The
                // request code CLASS_COURSE_MODE lets onActivityResult run this click again after
                // RESULT_OK.
                if (userMo==null||TextUtils.isEmpty(userMo.mobile)){
                    AddPhoneActivity.startAddPhoneActivity(CourseDetailActivity.this,CLASS_COURSE_MODE);

                }else{
                    buttonClickEvent();
                }

                break;
            case R.id.bt_comment:  //评论按钮
                // isEstimated 1 fetches and shows the existing comments. Otherwise a new comment
                // is allowed only when estimateAvailable is set, and a toast explains the refusal.
                if (mCourseDetailMo.isEstimated==1){  // 已经评价
                    mPresenter.getCommentOfCourse(GET_COMMENT,mCourseDetailMo.id);

                }else if(mCourseDetailMo.estimateAvailable) {
                    showEvaluationDialog();

                }else{

                    ToastUtils.showShort(R.string.can_not_add_comment);
                }
                break;
            case R.id.fm_advisory:
                advisoryUserClick();
                break;
            default:
                break;
        }

    }

    /**
     * Sends a friend request to the consultant under CONSULT_TYPE; the chat opens from onSuccess.
     * The loading view shown here is hidden in startToChat.
     */
    private void advisoryUserClick(){

        if(mCourseDetailMo.consultantUser != null ){
            showLoading();
            mPresenter.consultAddFriends(CONSULT_TYPE, mCourseDetailMo.consultantUser);
        }

    }

    /**
     * Builds a private conversation keyed by the consultant's uid, titled and pictured from that
     * user, and opens it with the course details attached.
     */
    private void startToChat(){
        hideLoading();
        UserMo userMo = mCourseDetailMo.consultantUser;
        ABCConversation abcConversation = new ABCConversation();
        abcConversation.setConversationType(ConversationType.PRIVATE);
        abcConversation.setConversationTitle(userMo.getDisplayName());
        abcConversation.setPortraitUrl(userMo.getAvatarUrl());
        abcConversation.setConversationId(userMo.getUid());
        ChatActivity.startChatActivity(this, abcConversation,mCourseDetailMo);
    }

    /**
     * 报名点击事件
     */
    private void buttonClickEvent() {
        if (mCourseDetailMo.typeId == 1) { // 单节课课程
            if (mCourseDetailMo.price > 0 && mCourseDetailMo.orderStatus != 3) { // 是否有价格和是否已报名
                // A true result means the password dialog is open; doCheckResult then runs later
                // from the CHECK_PASSWORD reply.
                if (checkPwd(CHECK_PAY)){
                    return;
                }
                doCheckResult(CHECK_PAY);
                return;
            }

            // A status other than 0, 2, 3 or 4 matches no case, so the tap does nothing.
            switch (mCourseDetailMo.courseStatus) { //单节课课程

                case 0: //已报名
                    if (checkPwd(CHECK_RESEVATION_WITH_COUNTER_CLOSED)){
                        return;
                    }
                    doCheckResult(CHECK_RESEVATION_WITH_COUNTER_CLOSED);
                    break;
                case 2: // 直播中
                case 3: // 未开始
                    if (mCourseDetailMo.subscribe) {
                        readyClick(JOINROOM, mCourseDetailMo.courseStatus);
                        ABCDotUtil.onEvent(CourseDetailActivity.this, "into_class_room");
                    } else {
                        if (checkPwd(CHECK_RESEVATION)){
                            return;
                        }
                        doCheckResult(CHECK_RESEVATION);
                    }
                    break;
                case 4:
                    playBackLive();
                    break;
            }
        } else {  // 课程
            switch(mCourseDetailMo.courseStatus){
                case 0: //已报名
                    break;
                case 2: // 直播中
                    readyClick(JOINROOM, mCourseDetailMo.courseStatus);
                    break;
                case 3: // 未开始
                    readyClick(JOINROOM, mCourseDetailMo.courseStatus);
                    break;
                case 4: // 结束
                    if (mCourseDetailMo.isRecord==1){
                        playBackLive();
                    }
                    break;
            }
        }
    }

    /**
     * Runs the action chosen before the password step and counts it in passCheckTime, so checkPwd
     * will not ask again. Payment starts PayActivity with PAY_REQUEST_CODE. Both reservation kinds
     * call readyClick with RESERVATION, and the counter-closed kind also cancels cdt.
     */
    private void doCheckResult(int type) {
        switch (type){
            case CHECK_PAY: // 付费
                PayActivity.startPayActivity(this,PAY_REQUEST_CODE, mCourseDetailMo);
                ABCDotUtil.onEvent(CourseDetailActivity.this, "course_sign_up");
                passCheckTime++; // 是否显示密码的次数
                break;
            case CHECK_RESEVATION: //预约
                readyClick(RESERVATION, mCourseDetailMo.courseStatus);
                passCheckTime++;
                break;
            case CHECK_RESEVATION_WITH_COUNTER_CLOSED: //关闭计数器
                readyClick(RESERVATION, mCourseDetailMo.courseStatus);
                if (cdt!=null){
                    cdt.cancel();
                }
                passCheckTime++;
                break;
        }
    }

    /**
     * 进入录播
     */
    private void playBackLive() {
        // Opens playback with all recorded videos and the course title. With no details or an
        // empty list, only a toast shows.
        if (mCourseDetailMo != null && mCourseDetailMo.recordVideo != null && mCourseDetailMo.recordVideo.size() > 0) {
            PlayBackLiveActivity.startPlayBackLiveActivity(CourseDetailActivity.this, mCourseDetailMo.recordVideo,mCourseDetailMo.title);
            return;
        }

        ToastUtils.showShort(getString(R.string.no_video_back_play));
    }

    /**
     * 报名
     */
    private void readyClick(int type, int courseStatus) {
        // Logs a sign-up event on every call, joins included, then asks the presenter to change
        // the subscribe status. The reply returns under the same type, RESERVATION or JOINROOM.
        ABCDotUtil.onEvent(CourseDetailActivity.this, "course_sign_up");
        mPresenter.updateSubscribeStatus(type, mCourseDetailMo, courseStatus);

    }

    /**
     * 显示预约成功的弹窗
     */
    private void showReservationDialog() {
        mReservationDialog = new ReservationDialog(CourseDetailActivity.this, R.style.Theme_Light_Dialog);
        mReservationDialog.setOnItemClickListener(new ReservationDialog.OnItemClickListener() {
            @Override public void onShareItemClick(SHARE_MEDIA media) {
                if (!mShareAPI.isInstall(CourseDetailActivity.this,media)){
                    ToastUtils.showShort(getResources().getString(R.string.noInstall));
                    return;
                }
                if (mCourseDetailMo!=null){
                    if (TextUtils.isEmpty(mCourseDetailMo.shareUrl))
                        return;
                    UMWeb web = new UMWeb(mCourseDetailMo.shareUrl);
                    web.setTitle(mCourseDetailMo.title);
                    web.setDescription(getString(R.string.share_content));
                    web.setThumb(new UMImage(CourseDetailActivity.this, mCourseDetailMo.coverImg));
                    new ShareAction(CourseDetailActivity.this).setPlatform(media).setCallback(CourseDetailActivity.this)
                        .withMedia(web).withText(getString(R.string.share_content)).share();
                }

            }
        });
        mReservationDialog.show();
        cdt.start();

    }

    /**
     * One-shot timer: the total and the interval are both 5,000 ms, so onFinish fires once, about
     * five seconds after start, and dismisses the reservation dialog if it is still showing.
     */
    private CountDownTimer cdt= new CountDownTimer(5000, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mReservationDialog != null && mReservationDialog.isShowing()) {
                mReservationDialog.dismiss();
            }
        }
    };

    /**
     * 加入直播间
     */
    private void joinRoom() {
        // Without a stored user the login is cleared instead of joining. Otherwise the class is
        // recorded, then the live screen opens with the mic on and the camera off. Start and end
        // times are shifted by del_time: a start of 1,000,000 with del_time 2,000 becomes 998,000.
        UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
        if (userMo == null) {
            ErrorDataResult.cleanLogin();
        } else {
            CommonUtil.recordClass(userMo.id,
                    mCourseDetailMo.id,
                    mCourseDetailMo.typeId,
                    mCourseDetailMo.courseStatus);

            CommonUtil.startLiveActivity(this, ABCLiveUIHelp.init()
                            .setUserID(String.valueOf(userMo.id))
                            .setUserName(userMo.nickName)
                            .setIsPlayLive(true)
                            .setDefaultOpenCamera(false)
                            .setDefaultOpenMic(true)
                            .setEndTime(mCourseDetailMo.endTime-BaseApiApp.getInstance().del_time)
                            .setStartTime(mCourseDetailMo.startTime-BaseApiApp.getInstance().del_time)
                            .setUserAvatarUrl(userMo.avatarUrl),
                    mCourseDetailMo.getRoomMo(),
                    true,
                    false);

        }
    }

    /**
     * Empty and cached results only end the loading view; the page keeps what it showed.
     */
    @Override public void onEmpty(int type, int currentPage) {
      hideContentLoading();

    }

    @Override public void onCacheData(Object... objects) {
            hideContentLoading();
    }

    /**
     * Stops with a toast when the chosen app is not installed, and stops silently when shareUrl is
     * empty. Otherwise it shares a web link with the title, a fixed description, the cover as
     * thumbnail and this activity as callback.
     */
    @Override public void onShareItemClick(SHARE_MEDIA media) {
        ABCDotUtil.onEvent("detai_share_click");
        if (!mShareAPI.isInstall(CourseDetailActivity.this,media)){
            ToastUtils.showShort(getResources().getString(R.string.noInstall));
            return;
        }

            if (mCourseDetailMo!=null){
                if (TextUtils.isEmpty(mCourseDetailMo.shareUrl))
                    return;
                UMWeb web = new UMWeb(mCourseDetailMo.shareUrl);
                web.setTitle(mCourseDetailMo.title);
                web.setDescription(getString(R.string.share_content));
                web.setThumb(new UMImage(CourseDetailActivity.this, mCourseDetailMo.coverImg));
                new ShareAction(CourseDetailActivity.this).setPlatform(media).setCallback(CourseDetailActivity.this)
                   .withMedia(web).withText(getString(R.string.share_content)).share();
            }

    }

    @Override public void onShareImChat() {
        // SHARE_COURSE_DETAIL is the request code the share-target screen is started with.
        if (mCourseDetailMo!=null) ShareTargetSelectActivity.startShareTargetSelectActivity(this,ShareTargetSelectActivity.SHARE_COURSE_DETAIL,mCourseDetailMo);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The share API saves its own state together with the activity's.
        mShareAPI.onSaveInstanceState(outState);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share API first. Only the AddPhoneActivity request with
        // RESULT_OK repeats the main button click.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (requestCode==CLASS_COURSE_MODE&&resultCode==RESULT_OK){
            buttonClickEvent();
        }
    }

    @Override public void onStart(SHARE_MEDIA share_media) {
        // showLoading here is paired with hideLoading in each of the three callbacks that end a
        // share.
        showLoading();
    }

    @Override public void onResult(SHARE_MEDIA share_media) {
        hideLoading();
        ToastUtils.showShort(R.string.share_success);
    }

    @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        hideLoading();
        // The toast is posted with runOnUiThread so it shows on the main thread, whichever thread
        // delivers this callback.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                ToastUtils.showShort(R.string.share_error);
            }
        });
    }

    @Override public void onCancel(SHARE_MEDIA share_media) {
        hideLoading();
        // A cancel from QQ or QZONE gets no toast; every other platform shows share_cancel.
        if (share_media != SHARE_MEDIA.QQ && share_media != SHARE_MEDIA.QZONE) {
            ToastUtils.showShort(R.string.share_cancel);
        }
    }

    private void setTitleAndRoomId(CourseDetailMo courseDetailMo) {
    }

    private SpannableString diffColorString(String one, String two) {
        String base = one + two;
        SpannableString spannableString = new SpannableString(base);
        //数字
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.b2)), 0, one.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //规格
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.b3)), one.length(),
                base.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Only back is handled here, returning checkOrg under "scheme_result" like the
     * title back button.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("scheme_result",checkOrg);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSubmitEvaluation(int evaluation, String content, String labels	) {
        // Sends the rating, text and labels for the current course. The dialog closes only on the
        // ADD_COMMENT success, so a failed submit leaves it open with its content.
        mPresenter.addComment(ADD_COMMENT,mCourseDetailMo.id,evaluation,content,labels);
    }
    /**
     * Anchors the dialog to the bottom with full width, content height and no decor padding. The
     * GET_COMMENT branch calls it right after show.
     */
    private void setDialog(Dialog dialog) {
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }


    /**
     * Skipped when the IM client is not connected, which leaves the group icon unchanged.
     * Otherwise it looks up the course's group conversation by imGroupId. A found conversation is
     * stored and the icon shown; null creates one from the group's id, name and avatar; an error
     * hides the icon.
     */
    private void getConversion(CourseDetailMo courseDetailMo ){
         if(ABCIMClient.getInstance().getConnectState() != ABCConnectState.STATE_CONNECTED ){
            return ;
        }
        ABCIMClient.getInstance().getConversation(ConversationType.GROUP, String.valueOf(courseDetailMo.imGroupId), new ABCResultCallback<ABCConversation>() {
            @Override public void onSuccess(ABCConversation conversation) {
                if (conversation != null){
                    abcConversation = conversation;
                    mIvGoGroup.setVisibility(View.VISIBLE);
                }else{
                    CourseGroupMo courseGroupMo = new CourseGroupMo();
                    courseGroupMo.id = courseDetailMo.imGroupId;
                    courseGroupMo.title = courseDetailMo.imGroupName;
                    courseGroupMo.avatarUrl = courseDetailMo.imGroupAvatarUrl;
                    doCreateConversation(courseGroupMo);
                }
            }

            @Override public void onError(ABCErrorCode abcErrorCode) {

                mIvGoGroup.setVisibility(View.GONE);

            }
        });



    }

   /**
    * Builds a group conversation stamped with the current time and the logged-in user's target,
    * then saves or updates it in the IM client. The result becomes abcConversation and shows the
    * group icon, while an error hides it. The connection is checked again because this runs later,
    * inside the lookup callback.
    */
   private void doCreateConversation(CourseGroupMo courseGroupMo ){
        if(ABCIMClient.getInstance().getConnectState() != ABCConnectState.STATE_CONNECTED ){
            return ;
        }
        ABCConversation conversation = new ABCConversation();

        conversation.setConversationId(String.valueOf(courseGroupMo.id));
        conversation.setConversationTitle(courseGroupMo.title);
        conversation.setTime(System.currentTimeMillis());

        conversation.setPortraitUrl(courseGroupMo.avatarUrl);

                conversation.setTarget(IMUtil.getInstance().getUserInfo().getTarget());
        conversation.setConversationType(ConversationType.GROUP);
        ABCIMClient.getInstance().createOrUpdateConversation(conversation, new ABCResultCallback<ABCConversation>() {
                    @Override public void onSuccess(ABCConversation conversation) {
                        abcConversation = conversation;
                        mIvGoGroup.setVisibility(View.VISIBLE);

                    }

                    @Override public void onError(ABCErrorCode abcErrorCode) {
                        mIvGoGroup.setVisibility(View.GONE);
                    }
                });

    }

}
