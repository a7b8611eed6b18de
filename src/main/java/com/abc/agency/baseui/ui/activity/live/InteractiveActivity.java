/*
 * Runs the interactive class screen on top of ABCInteractiveActivity and adds an exit menu,
 * sharing, a handoff to a float window and an evaluation at the end of class. onCreate reads
 * courseId from the room bundle and starts the comment-label request. The presenter later delivers
 * the labels through setCommentLabel, and onMeetingFinish passes them to the evaluation dialog if
 * they have arrived by then. Submitting the evaluation posts the rating against courseId, and the
 * room is then torn down through destroyData. roleType 2 takes the teacher path throughout: the
 * teacher menu, no evaluation, and teardown on status 3001.
 */
package com.abc.agency.baseui.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.GetCommentLabelResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.wb.GetCommentLabelPresenter;
import com.abc.agency.baseui.presenter.wb.IGetCommentLabel;
import com.abc.agency.baseui.ui.widget.LiveMenuSelectionDialog;
import com.abc.agency.baseui.ui.widget.evaluation.EvaluationDialog;
import com.abc.agency.baseui.ui.widget.evaluation.EvaluationView;
import com.abc.agency.baseui.window.RoomFloatWindowManager;
import com.abc.live.ui.live.ABCInteractiveActivity;
import com.norletia.open.api.model.RoomMo;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

/**
 * Description:互动课
 */
public class InteractiveActivity extends ABCInteractiveActivity implements EvaluationView.OnEvaluationListener, IGetCommentLabel {

    /**
     * Loading dialog for finishing the class. showFinishLoading builds a fresh instance whenever
     * none is showing.
     */
    protected KProgressHUD downLoadProgress;
    private LiveMenuSelectionDialog mDialog;
    private ArrayList<String> data = null;
    private EvaluationDialog evaluationLiveDialog;
    private GetCommentLabelPresenter mCommentLabelPresenter;
    private LiveShareDialogHelp liveShareDialogHelp;
    /**
     * Stays 0 when the room has no bundle, and Bundle.getInt also returns 0 when the "id" key is
     * missing. In either case the evaluation is posted with course id 0.
     */
    private int courseId;
    /**
     * Null until the label request answers. onMeetingFinish handles null by showing the dialog
     * without labels.
     */
    private GetCommentLabelResp mGetCommentLabelResp;
    public static final String COURSE_ID = "id";

    @Override
    public void showFinishLoading(boolean isFinish) {
        // This guard stops a second loading dialog from stacking on a visible one. isFinish only
        // matters when a new dialog is built.
        if (downLoadProgress != null && downLoadProgress.isShowing()) {
            return;
        }
        downLoadProgress = ABCLiveSDK.getDefaultLoadingDialog(this, isFinish, "");
        downLoadProgress.show();

    }

    @Override
    public void dismissFinishLoading() {
        if (downLoadProgress != null) {
            downLoadProgress.dismiss();
        }
    }

    @Override
    public void onShareViewClick(RoomMo roomMo) {
        // The helper is built once from the first RoomMo. Later clicks reuse it even if a
        // different roomMo is passed in.
        if (liveShareDialogHelp == null) {
            liveShareDialogHelp = new LiveShareDialogHelp(this, roomMo);
        }
        liveShareDialogHelp.showShareDialog();
    }

    @Override
    protected boolean isFloatWindow() {
        // Reports the flag that onFloatCourse sets to true just before finishing. This lets the
        // inherited code that calls this override tell that the activity left for the float
        // window.
        return isFloat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReport.setUserSceneTag(this, 62975);
        data = new ArrayList<>();
        data.add(getString(com.abc.agency.baseui.R.string.leave_course));
        data.add(getString(com.abc.agency.baseui.R.string.finish_course));
        data.add(getString(com.abc.agency.baseui.R.string.cancel));
        if (mRoomMo.bundle!=null){
            courseId = mRoomMo.bundle.getInt(COURSE_ID);
        }
        mCommentLabelPresenter = new GetCommentLabelPresenter(this);
        // The request starts early so the labels are usually stored before the class ends. The
        // result arrives through setCommentLabel.
        mCommentLabelPresenter.getCommentLabel();
    }




    @Override
    protected void showExitDialog() {
        // The one dialog is dismissed and then reused rather than rebuilt. Its listener is
        // attached only when the dialog is first created.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mDialog == null) {
            mDialog = new LiveMenuSelectionDialog(this, com.abc.agency.baseui.R.style.Theme_Light_Dialog);
            mDialog.setOnItemClickListener(new LiveMenuSelectionDialog.OnItemClickListener() {

                @Override
                public void onLeaveTemporarily() {
                    destroyData();
                    mDialog.dismiss();
                }

                @Override
                public void onFinishCourse() {
                    // The spinner stays up until onStatusChange sees status 3001 for roleType 2
                    // and tears the room down.
                    showFinishLoading(true);
                    sendFinishCourse();
                    mDialog.dismiss();
                }

                @Override
                public void onFloatCourse() {
                    // Passes the session, video, UI params and user data to the float window
                    // manager. A null host user falls back to an empty avatar string.
                    boolean b = RoomFloatWindowManager.getInstance().showFloatWindow(mAbcRoomSession, mAbcInteractiveCloudVideo,
                            mUIParams, mRoomMo, mSocketUserMo,
                            mHostUserMo == null ? "" : mHostUserMo.avatar, InteractiveActivity.class);
                    // The activity finishes only when the float window actually opened. On false
                    // the menu stays and nothing else happens.
                    if (b) {
                        isFloat = true;
                        InteractiveActivity.this.finish();
                    }
                }
            });
        }
        // roleType 2 gets the teacher menu and every other role gets the non-teacher one. This is
        // decided again each time the menu opens.
        if (roleType == 2) {
            mDialog.setIsTeacher(true);
        } else {
            mDialog.setIsTeacher(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    @Override
    protected void onMeetingFinish() {
        // Only roles other than 2 are asked to rate the class. For roleType 2 the room is torn
        // down at once.
        if (roleType != 2) {
            if (evaluationLiveDialog == null) {
                evaluationLiveDialog = new EvaluationDialog(InteractiveActivity.this, true);
                evaluationLiveDialog.setOnEvaluationListener(InteractiveActivity.this);
            }
            if (!evaluationLiveDialog.isShowing()) {
                evaluationLiveDialog.show();
                // Labels are applied only when the dialog is first shown. Labels that arrive later
                // are not pushed into a dialog that is already visible.
                if (mGetCommentLabelResp != null) {
                    evaluationLiveDialog.setLabelData(mGetCommentLabelResp.data);
                }
            }
            // Dismissal by any route, including after a submit, ends in destroyData. So leaving
            // without rating still closes the room.
            evaluationLiveDialog.setOnDismissListener(dialogInterface -> destroyData());
        } else {
            destroyData();
        }
    }

    @Override
    public void onStatusChange(int status) {
        super.onStatusChange(status);
        // For roleType 2, status 3001 clears the finishing spinner opened by onFinishCourse and
        // tears the room down.
        if (status==3001 && roleType==2){
            dismissFinishLoading();
            destroyData();
        }
    }

    @Override
    public void onRemoteDoCloseLive() {//强制下课

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a share spinner that may still be up after the user returns from the target app.
        if (liveShareDialogHelp != null) {
            liveShareDialogHelp.dismissLoadingView();
        }
    }

    @Override
    public void onSubmitEvaluation(int star, String text, String label) {
        showLoadingView();
            ApiService apiService = BaseApiApp.apiService(ApiService.class);
            // Posts the star count, text and label for courseId. The call runs through
            // RxSchedulers.io_main, and results are handled in the callback below.
            apiService.apiCreateCourseEstimate(courseId, text, star, label)
                    .compose(RxSchedulers .io_main())
                    .subscribe(new BaseCallBack<BaseResponse>(null) {
                        @Override
                        protected void onSuccess(@NonNull BaseResponse baseResponse) {
                            destroyData();
                        }

                        @Override
                        protected void onFinish(Object... objects) {
                            // Dismissing here also runs the dismiss listener set in
                            // onMeetingFinish, so destroyData is reached through that path as
                            // well.
                            dismissLoadingView();
                            if (evaluationLiveDialog != null){
                                evaluationLiveDialog.dismiss();
                            }
                        }
                    });
    }

    @Override
    public void setCommentLabel(GetCommentLabelResp bean) {
        this.mGetCommentLabelResp = bean;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the share helper can finish its callbacks. Forwarding is
        // skipped if sharing was never opened.
        if (liveShareDialogHelp != null) {
            liveShareDialogHelp.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRecordClick() {

    }

    @Override
    public void setFinishLoading() {

    }
}
