/*
 * Keeps a live room running in a small floating window after its activity is left, and brings the
 * activity back when the window is tapped. showFloatWindow stores the session, video, UI params,
 * room and user in the singleton and builds the window. When the window's view attaches, the
 * stored session gets this class's user and status listeners, which react to kicks, invitations,
 * chat-ban changes, publish status and room end. Tapping the window or failing the overlay
 * permission relaunches the activity class with the room and params. destory and the end-of-live
 * status tear the window down and null the stored references.
 */
package com.abc.agency.baseui.window;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.BounceInterpolator;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseui.App;
import com.abc.agency.baseui.R;
import com.abc.live.ABCLiveUIParams;
import com.abc.live.ui.ABCLiveBaseActivity;
import com.abc.live.widget.common.ABCCommonDialog;
import com.norletia.core.control.ABCRoomSession;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.core.listener.pub.ABCLiveUserListener;
import com.norletia.core.listener.pub.ABCLivingStatusListener;
import com.norletia.open.api.model.ABCUserMo;
import com.norletia.open.api.model.RoomMo;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCInteractiveCloudVideo;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.util.List;

import org.norletia.common.util.util.ALog;
import org.norletia.common.util.util.ConvertUtils;

public class RoomFloatWindowManager {
    public static final String TAG = "RoomFloatWindowManager";

    /**
     * These fields are filled by showFloatWindow and read by the listeners and the relaunch code;
     * clear nulls all of them except userMo.
     */
    RoomMo roomMo;
    ABCLiveUIParams uiParams;
    ABCRoomSession roomSession;
    ABCICloudVideo cloudVideo;
    LiveWindowView liveWindowView;
    Class<? extends ABCLiveBaseActivity> activityClass = null;
    ABCUserMo userMo;

    public RoomMo getRoomMo() {
        return roomMo;
    }

    public ABCICloudVideo getCloudVideo() {
        return cloudVideo;
    }

    public ABCRoomSession getRoomSession() {
        return roomSession;
    }


    public boolean showFloatWindow(ABCRoomSession roomSession, ABCICloudVideo cloudVideo, ABCLiveUIParams uiParams, RoomMo roomMo, ABCUserMo userMo, String imageUrl, Class<? extends ABCLiveBaseActivity> activityClass) {

        // A non-null view means a window is already up and clear has not run since, so a second
        // call is refused and returns false without touching state.
        if (liveWindowView != null) {
            return false;
        }
        // Drops whatever listeners the activity registered; this class's own listeners are
        // attached later in onAttachedToWindow, once the view is shown.
        if (roomSession != null) {
            roomSession.removeAllListener();
        }
        this.uiParams = uiParams;
        if (this.uiParams != null) {
            // Turned off before the params travel back to the activity in the relaunch intent.
            this.uiParams.isShowGuide = false;
        }
        this.roomMo = roomMo;
        this.userMo = userMo;
        this.activityClass = activityClass;
        this.roomSession = roomSession;
        this.cloudVideo = cloudVideo;
        // The view holds the application context rather than the activity being left.
        this.liveWindowView = new LiveWindowView(App.getAppCtx());
        this.liveWindowView.setImageUrl(imageUrl);
        // Any tap on the window relaunches the room activity.
        this.liveWindowView.setOnClickListener(view -> {
            restoreInstanceStateActivity();
        });

        // x relative to screen width, y relative to screen height
        FloatWindow.with(App.getAppCtx())
                .setView(liveWindowView)
                .setWidth(ConvertUtils.dp2px(77))
                .setHeight(ConvertUtils.dp2px(77))
                .setX(0, 0.8f)
                .setY(1, 0.8f)
                .setMoveType(3)
                .setOrientation(1)
                .setMoveStyle(500, new BounceInterpolator())
                .setDesktopShow(true)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .build();


        // True only means the window was built; the overlay permission result arrives later
        // through mPermissionListener, whose failure path relaunches the activity.
        return true;
    }

    public void restoreInstanceStateActivity() {
        // Destroying the window removes the view, which runs the detach hook; the session
        // listeners are then cleared so this manager stops reacting while the activity takes over.
        FloatWindow.destroy();
        roomSession.setLiveUserListener(null);
        roomSession.setLiveStatusListener(null);
        Intent intent = new Intent(App.getAppCtx(), activityClass);
        intent.putExtra("room", roomMo);
        intent.putExtra("live_ui_params", uiParams);
        // Required because the start comes from the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppCtx().startActivity(intent);
    }

    public void destory() {
        FloatWindow.destroy();
        roomSession.setLiveUserListener(null);
        roomSession.setLiveStatusListener(null);

        // Unlike restoreInstanceStateActivity, this also drops the stored references, so a later
        // showFloatWindow call is accepted.
        clear();
    }

    public void clear() {
        this.roomSession = null;
        this.cloudVideo = null;
        this.liveWindowView = null;
        this.uiParams = null;
        this.roomMo = null;
        this.activityClass = null;
    }

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    static class FloatManagerHolder {
        final static RoomFloatWindowManager instance = new RoomFloatWindowManager();
    }

    public static RoomFloatWindowManager getInstance() {
        return FloatManagerHolder.instance;
    }

    /********  接口数据回调处理区域 ********/
    ABCCommonDialog inviteDialog = null;

    protected void showInviteDialog(ABCUserMo user) {

        // A foreground activity is needed to host the dialog; if none is known, no dialog appears
        // and no reply is sent.
        Context activity = BaseApiApp.getInstance().getCurActivity();
        if (activity != null) {
            // Dismisses any earlier invitation so only one dialog is open at a time.
            if (inviteDialog != null) {
                inviteDialog.dismiss();
            }
            inviteDialog = new ABCCommonDialog(activity, 1,
                    activity.getString(R.string.abc_invite_str),
                    activity.getString(R.string.abc_deny),
                    activity.getString(R.string.abc_agree), new ABCCommonDialog.DialogListner() {
                @Override
                public void onConfirm() {
                    // The session may have been cleared while the dialog was open, in which case
                    // the answer is dropped; otherwise the inviting user gets 1 here and 0 from
                    // onCancel.
                    if (roomSession != null) {
                        roomSession.sendApproveSpeakReq(user.uid, 1);
                    }
                }

                @Override
                public void onCancel() {
                    if (roomSession != null) {
                        roomSession.sendApproveSpeakReq(user.uid, 0);
                    }
                }
            });
            inviteDialog.show();
        }

    }

    ABCLiveUserListener userListener = new ABCLiveUserListener() {
        @Override
        public void onRoomUserNums(int num) {

        }

        @Override
        public void onUsersInfo(int count, List<ABCUserMo> userList) {

        }

        @Override
        public void onUsersJoin(ABCUserMo user) {

        }

        @Override
        public void onUserPassive(ABCUserMo operator, ABCUserMo user, int operation) {

            // Only events aimed at the stored local user are handled; others, or any call before
            // userMo is set, return early.
            if (user == null || userMo == null || !TextUtils.equals(user.uid, userMo.uid)) {
                return;
            }

            // Operation -2 toasts and clears the stored references, 6 opens the invite dialog for
            // the operator, 10 and 11 only toast, and any other code is ignored.
            switch (operation) {
                case -2:
                    ToastUtils.showShort(R.string.abc_kiced_out);
                    clear();
                    break;
                case 6:
                    showInviteDialog(operator);
                    break;
                case 10:
                    ToastUtils.showShort(R.string.abc_disable_chat);
                    break;
                case 11:
                    ToastUtils.showShort(R.string.abc_cancel_disable_chat);
                    break;

            }
        }

        @Override
        public void onUserStatusChange(ABCUserMo user, int status) {
            if (TextUtils.equals(userMo.uid, user.uid)) {
                // Status 4 stops both audio and camera publishing, while 3 or 20 restarts audio
                // only; either case needs the interactive video subtype, otherwise nothing
                // happens.
                if (status == 4) {
                    if (cloudVideo != null && cloudVideo instanceof ABCInteractiveCloudVideo) {
                        ABCInteractiveCloudVideo video = (ABCInteractiveCloudVideo) cloudVideo;
                        video.stopPublishAudio();
                        video.stopPublishCamera();
                    }
                } else if (status == 3 || status == 20) {
                    if (cloudVideo instanceof ABCInteractiveCloudVideo) {
                        ((ABCInteractiveCloudVideo) cloudVideo).publishAudio();
                    }
                }
            }
        }

        @Override
        public void onUserLeave(String uid, int reson) {

        }

        @Override
        public void onLoginSuccess(ABCUserMo user) {

        }

        @Override
        public void onKickedOutUser(String fuid, String uid, int resultCode) {

        }
    };


    ABCLivingStatusListener livingStatusListener = new ABCLivingStatusListener() {
        @Override
        public void onStatusChange(int status) {
            // 3001: live ended
            if (status == 3001) {
                // Release must come before clear, because close reads roomSession and would skip
                // the release once clear had nulled it.
                close();
                clear();
                FloatWindow.destroy();
                ToastUtils.showShort(R.string.abc_room_finish);
            }
        }


        @Override
        public void onHostStatusChange(ABCUserMo host, int status) {

        }

        @Override
        public void onRoomClose() {
        }

        @Override
        public void onError(int code, Object... args) {

        }
    };

    public ABCLiveUserListener getUserListener() {
        return userListener;
    }

    public ABCLivingStatusListener getLivingStatusListener(){
        return livingStatusListener;
    }

    /**
     * LiveWindowView calls this on attach, so the listeners are only installed while a session is
     * stored.
     */
    public void onAttachedToWindow() {
        if (roomSession != null){
            roomSession.setLiveStatusListener(livingStatusListener);
            roomSession.setLiveUserListener(userListener);
        }
    }

    public void onDetachedFromWindow() {
    }


    public void close() {
        if (roomSession != null) {
            roomSession.release();
        }
    }


    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFail() {
            // Without the overlay permission the window cannot show, so the user is returned to
            // the room activity.
            ToastUtils.showShort("开启浮窗失败");
            restoreInstanceStateActivity();
        }
    };

    /**
     * Only logs window events; nothing here changes state.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            ALog.d(TAG, "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            ALog.d(TAG, "onShow");
        }

        @Override
        public void onHide() {
            ALog.d(TAG, "onHide");
        }

        @Override
        public void onDismiss() {
            ALog.d(TAG, "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            ALog.d(TAG, "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            ALog.d(TAG, "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            ALog.d(TAG, "onBackToDesktop");
        }
    };
}
