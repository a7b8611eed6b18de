/*
 * Runs the viewer side of a live class on top of ABCPlayLiveActivity and adds an exit menu,
 * sharing, a handoff to a float window and an evaluation after class. onCreate reads courseId and
 * requests the comment labels, which setCommentLabel stores for later. A normal meeting finish and
 * a forced finish both open the same evaluation dialog, and dismissing it tears the room down
 * through destroyData. The exit menu is always in non-teacher mode, and its finish action does
 * nothing.
 */
package com.abc.agency.baseui.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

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
import com.abc.live.ui.live.ABCPlayLiveActivity;
import com.norletia.open.api.model.RoomMo;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class PlayLiveActivity extends ABCPlayLiveActivity implements EvaluationView.OnEvaluationListener, IGetCommentLabel {
    private EvaluationDialog evaluationLiveDialog;
    private LiveMenuSelectionDialog mDialog;
    private ArrayList<String> data = null;
    private GetCommentLabelPresenter mCommentLabelPresenter;
    private LiveShareDialogHelp liveShareDialogHelp;
    public static final String COURSE_ID = "id";
    /**
     * Stays 0 when the room bundle is null or has no "id" key, because Bundle.getInt defaults to
     * 0. The evaluation is then posted with course id 0.
     */
    private int courseId;
    /**
     * Stays null until the label request answers. The dialog opens without labels if they have not
     * arrived.
     */
    private GetCommentLabelResp mGetCommentLabelResp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReport.setUserSceneTag(this, 62975);
        if (mRoomMo.bundle != null) {
            courseId = mRoomMo.bundle.getInt(COURSE_ID);
        }
        mCommentLabelPresenter = new GetCommentLabelPresenter(this);
        // Started early so the labels are normally stored before the class ends.
        mCommentLabelPresenter.getCommentLabel();
    }

    @Override
    public void onShareViewClick(RoomMo roomMo) {
        if (liveShareDialogHelp == null) {
            // Built once from the first RoomMo and reused on later clicks.
            liveShareDialogHelp = new LiveShareDialogHelp(this, roomMo);
        }
        liveShareDialogHelp.showShareDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveShareDialogHelp != null) {
            liveShareDialogHelp.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onMeetingFinish() {
        // The dialog and its listener are built once and shared with onForceFinish.
        if (evaluationLiveDialog == null) {
            evaluationLiveDialog = new EvaluationDialog(PlayLiveActivity.this, true);
            evaluationLiveDialog.setOnEvaluationListener(PlayLiveActivity.this);
        }
        if (!evaluationLiveDialog.isShowing()) {
            evaluationLiveDialog.show();
            // Both the response and its data list must be present. Labels are set only when the
            // dialog first shows, so late labels never reach an open dialog.
            if (mGetCommentLabelResp != null && mGetCommentLabelResp.data != null) {
                evaluationLiveDialog.setLabelData(mGetCommentLabelResp.data);
            }
        }
        // Set on every call, so any dismissal, whether a cancel or the one after submitting, ends
        // in destroyData.
        evaluationLiveDialog.setOnDismissListener(dialogInterface -> destroyData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (liveShareDialogHelp != null) {
            // Clears a share spinner left up after the user returns from the target app.
            liveShareDialogHelp.dismissLoadingView();
        }
    }

    @Override
    protected void showExitDialog() {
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
                public void onFloatCourse() {
                    // Passes the session, video and room state to the float window manager. A null
                    // host user falls back to an empty avatar string.
                    boolean b = RoomFloatWindowManager.getInstance().showFloatWindow(mAbcRoomSession, mLiveCloudVideo,
                            mUIParams, mRoomMo, mSocketUserMo,
                            mHostUserMo == null ? "" : mHostUserMo.avatar, PlayLiveActivity.class);
                    // The activity finishes only if the float window opened. Unlike the other live
                    // screens, a failed attempt is reported with a toast and the activity stays
                    // open.
                    if (b) {
                        isFloat = true;
                        PlayLiveActivity.this.finish();
                    } else {
                        ToastUtils.showShort(com.abc.agency.baseui.R.string.float_course_error);
                    }
                }

                @Override
                public void onFinishCourse() {

                }
            });
        }
        // Fixed to non-teacher mode whatever the roleType.
        mDialog.setIsTeacher(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onSubmitEvaluation(int star, String text, String label) {
        showLoadingView();
        ApiService apiService = BaseApiApp.apiService(ApiService.class);
        // Posts the star count, text and label for courseId through RxSchedulers.io_main.
        apiService.apiCreateCourseEstimate(courseId, text, star, label)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(null) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        destroyData();
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        // Dismissing the dialog here also runs its dismiss listener, so
                        // destroyData follows through that route too.
                        dismissLoadingView();
                        if (evaluationLiveDialog != null){
                            evaluationLiveDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onLivingFinished(RoomMo roomMo) {

    }

    @Override
    protected void onStopAnswerDialog(){

    }

    @Override
    public void setFinishLoading() {

    }

    @Override
    public void setCommentLabel(GetCommentLabelResp bean) {
        this.mGetCommentLabelResp = bean;
    }

    @Override
    public void onRemoteDoCloseLive() {//强制下课

    }


    @Override
    public void onForceFinish() {
        // Mirrors onMeetingFinish and reuses the same dialog. A forced finish after a normal one
        // does not open a second dialog, and its labels are still set only on first show.
        if (evaluationLiveDialog == null) {
            evaluationLiveDialog = new EvaluationDialog(PlayLiveActivity.this, true);
            evaluationLiveDialog.setOnEvaluationListener(PlayLiveActivity.this);
        }
        if (!evaluationLiveDialog.isShowing()) {
            evaluationLiveDialog.show();
            if (mGetCommentLabelResp != null && mGetCommentLabelResp.data != null) {
                evaluationLiveDialog.setLabelData(mGetCommentLabelResp.data);
            }
        }
        evaluationLiveDialog.setOnDismissListener(dialogInterface -> destroyData());
    }
}
