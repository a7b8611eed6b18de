/*
 * Runs the live broadcast screen on top of ABCLiveActivity and adds the same exit menu and share
 * handling as the other live screens. The menu is always built in teacher mode. Finishing the
 * class shows a loading dialog and sends the finish request, and the room is torn down only when
 * status 3001 arrives for roleType 2. When the meeting finishes the activity simply closes, with
 * no evaluation step.
 */
package com.abc.agency.baseui.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;

import com.abc.agency.baseui.ui.widget.LiveMenuSelectionDialog;
import com.abc.agency.baseui.window.RoomFloatWindowManager;
import com.abc.live.ui.live.ABCLiveActivity;
import com.norletia.open.api.model.RoomMo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class LiveActivity extends ABCLiveActivity {

    private LiveMenuSelectionDialog mDialog;
    private ArrayList<String> data = null;
    private LiveShareDialogHelp liveShareDialogHelp;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog!=null){
            mDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashReport.setUserSceneTag(this, 62975);

        data = new ArrayList<>();
        data.add(getString(com.abc.agency.baseui.R.string.leave_course));
        data.add(getString(com.abc.agency.baseui.R.string.finish_course));
        data.add(getString(com.abc.agency.baseui.R.string.cancel));
    }


    @Override
    public void onLivingFinished() {

    }

    @Override
    public void onRemoteDoCloseLive() {//强制下课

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
    public void onRecordClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share helper can complete its callbacks. This is skipped if
        // sharing was never opened.
        if (liveShareDialogHelp != null) {
            liveShareDialogHelp.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void showExitDialog() {
        // Reuses the one dialog and its listener. Dismissing it first lets it be shown again
        // below.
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
                    // The spinner stays up until onStatusChange sees status 3001 for roleType 2.
                    showFinishLoading(true);
                    sendFinishCourse();
                    mDialog.dismiss();
                }

                @Override
                public void onFloatCourse() {
                    boolean b = RoomFloatWindowManager.getInstance().showFloatWindow(mAbcRoomSession, mAbcLiveCloudVideo,
                            mUIParams, mRoomMo, mSocketUserMo,
                            mHostUserMo == null ? "" : mHostUserMo.avatar, LiveActivity.class);
                    // The activity finishes only if the float window opened. Otherwise the menu
                    // stays up and no message is shown.
                    if (b) {
                        isFloat = true;
                        LiveActivity.this.finish();
                    }
                }
            });
        }
        // Always teacher mode here; unlike the interactive screen, roleType is not consulted.
        mDialog.setIsTeacher(true);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void setFinishLoading() {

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
    public void onStatusChange(int status) {
        super.onStatusChange(status);
        // Status 3001 for roleType 2 closes the spinner from onFinishCourse and then tears the
        // room down.
        if (status==3001 && roleType==2){
            dismissFinishLoading();
            destroyData();
        }
    }

    @Override
    protected void onMeetingFinish() {
        // Ends the activity directly; no rating dialog is shown on this screen.
        finish();
    }
}
