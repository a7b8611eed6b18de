/*
 * Base landscape live-room screen whose layout is built in code: whiteboard and top bar on the
 * left, and on the right a video area, status line, chat list, chat input and an empty toolbar.
 * onCreate reads the room and UI params from the intent, attaches the whiteboard fragment, then
 * takes over the session held by the float-window manager for the same room or builds a new
 * session with this activity as every listener. SDK callbacks update the status, user count, page
 * label and chat, and drive answer-card dialogs; the session is released at most once, by
 * destroyData or onDestroy, except in float-window mode.
 */
package com.abc.live.ui;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.window.RoomFloatWindowManager;
import com.abc.live.ABCLiveUIParams;
import com.abc.live.widget.common.ABCCommonDialog;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.biz.core.ABCWhiteboardFragment;
import com.calsazo.livemeeting.sdk.model.ImMsgMo;
import com.calsazo.livemeeting.sdk.wb.hub.WBInterface;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.norletia.core.control.ABCRoomSession;
import com.norletia.core.event.mo.ABCRoomParams;
import com.norletia.core.event.room.resp.AnswerQuestionNotify;
import com.norletia.core.event.room.resp.AnswerQuestionRsp;
import com.norletia.core.event.room.resp.DispatchQuestionCardRsp;
import com.norletia.core.event.room.resp.GetAnswerStatsRsp;
import com.norletia.core.event.room.resp.NewQuestionCard;
import com.norletia.core.event.room.resp.StopAnswerNotify;
import com.norletia.core.event.room.resp.StopAnswerRsp;
import com.norletia.core.listener.pub.ABCConnectListener;
import com.norletia.core.listener.pub.ABCICloudVideo;
import com.norletia.core.listener.pub.ABCLiveMsgListener;
import com.norletia.core.listener.pub.ABCLiveQAListener;
import com.norletia.core.listener.pub.ABCLiveUserListener;
import com.norletia.core.listener.pub.ABCLivingStatusListener;
import com.norletia.core.listener.pub.ABCStreamListener;
import com.norletia.open.api.model.ABCUserMo;
import com.norletia.open.api.model.RoomMo;

import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ALog;

/**
 * 直播间的公共部分：白板、主讲视频区、聊天、答题卡与房间状态；音视频由子类创建
 */
public abstract class ABCLiveBaseActivity extends AppCompatActivity implements ABCLiveUserListener,
        ABCLivingStatusListener, ABCLiveMsgListener, ABCConnectListener, ABCStreamListener, ABCLiveQAListener, WBInterface {
    /**
     * Intent keys for the RoomMo and the ABCLiveUIParams read in onCreate.
     */
    public static final String EXTRA_ROOM = "room";
    public static final String EXTRA_UI_PARAMS = "live_ui_params";
    private static final String TAG = "ABCLiveBaseActivity";

    protected RoomMo mRoomMo;
    protected ABCLiveUIParams mUIParams;
    protected ABCRoomSession mAbcRoomSession;
    /**
     * 自己在房间里的用户信息(进房成功后才有)
     */
    protected ABCUserMo mSocketUserMo;
    protected ABCUserMo mHostUserMo;
    /**
     * While isFloatWindow returns true, neither destroyData nor onDestroy releases the session,
     * leaving it open for the float window.
     */
    protected boolean isFloat = false;
    /**
     * 2 为主讲(房间创建者)，其他为学生
     */
    protected int roleType = 1;

    protected ABCWhiteboardFragment mWhiteboardFragment;
    protected FrameLayout mVideoContainer;
    protected LinearLayout mToolBar;
    protected TextView mStatusView;
    private TextView mUserNumView;
    private TextView mPageView;
    private EditText mChatInput;
    private final List<ImMsgMo> messages = new ArrayList<>();
    private ArrayAdapter<ImMsgMo> chatAdapter;
    private KProgressHUD loadingView;
    private KProgressHUD finishLoading;
    private AlertDialog answerDialog;
    private ABCCommonDialog inviteDialog;
    /**
     * Time the current answer card opened, used to report the seconds spent answering.
     */
    private long answerStart;
    /**
     * Makes release run at most once; it is also set when onCreate finishes early and no session
     * exists.
     */
    private boolean released = false;
    /**
     * Generated id of the container that receives the whiteboard fragment; buildContentView
     * assigns it before the fragment transaction uses it.
     */
    private final int whiteboardId = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRoomMo = getIntent().getParcelableExtra(EXTRA_ROOM);
        mUIParams = getIntent().getParcelableExtra(EXTRA_UI_PARAMS);
        // Missing UI params fall back to defaults, so later reads of mUIParams need no null check.
        if (mUIParams == null) mUIParams = new ABCLiveUIParams();
        // Without a room the activity finishes before any view or session is built, and released
        // is set because there is nothing to release.
        if (mRoomMo == null) {
            ALog.e(TAG, "no room");
            mRoomMo = new RoomMo();
            released = true;
            finish();
            return;
        }
        // The role is 2 exactly when the user id equals the room's creator id; onLoginSuccess may
        // later overwrite it with the role the server reports.
        roleType = TextUtils.equals(mUIParams.userId, mRoomMo.creator_id) ? 2 : 1;
        // The content view must exist before the fragment is added, since the transaction targets
        // the whiteboardId container.
        setContentView(buildContentView());

        mWhiteboardFragment = ABCWhiteboardFragment.getInstance(roleType, 1080, 1920, this);
        // A whiteboard left over from a recreated activity is removed first, so only the new
        // instance, created with this activity as its interface, stays attached.
        android.app.Fragment oldWhiteboard = getFragmentManager().findFragmentByTag("whiteboard");
        if (oldWhiteboard != null) getFragmentManager().beginTransaction().remove(oldWhiteboard).commit();
        getFragmentManager().beginTransaction().add(whiteboardId, mWhiteboardFragment, "whiteboard").commit();
        // Runs the add now so the fragment is attached before the session receives it as
        // whiteboard adapter below.
        getFragmentManager().executePendingTransactions();

        RoomFloatWindowManager floatManager = RoomFloatWindowManager.getInstance();
        // Reuse needs the float manager to hold both a session and a room whose id matches this
        // room; anything else builds a new session.
        if (floatManager.getRoomSession() != null && floatManager.getRoomMo() != null
                && TextUtils.equals(floatManager.getRoomMo().room_id, mRoomMo.room_id)) {
            // 从悬浮窗回到直播间：沿用原来的房间连接和音视频
            mAbcRoomSession = floatManager.getRoomSession();
            // The saved video goes to the subclass before clear drops the manager's references to
            // it.
            ABCICloudVideo video = onCreateCloudVideo(floatManager.getCloudVideo());
            floatManager.clear();
            // The reused session's listeners and whiteboard adapter are pointed at this activity
            // and its new fragment.
            mAbcRoomSession.setImMsgListener(this);
            mAbcRoomSession.setLiveUserListener(this);
            mAbcRoomSession.setLiveStatusListener(this);
            mAbcRoomSession.setAbcLiveQAListener(this);
            mAbcRoomSession.setAbcStreamListener(this);
            mAbcRoomSession.setAbcConnectListener(this);
            mAbcRoomSession.changeWhiteBoardAdapter(mWhiteboardFragment);
            // Filling the own user from the session's cache lets chat-ban checks work on a session
            // that had already logged in.
            if (mAbcRoomSession.getUserCache() != null) {
                mSocketUserMo = mAbcRoomSession.getUserCache().getUserMoForUid(mUIParams.userId);
            }
            ALog.d(TAG, "restore from float window", video);
        } else {
            // A new session's video comes from onCreateCloudVideo(null), and the status reads
            // connecting until a connect or login callback changes it.
            ABCRoomParams params = new ABCRoomParams(mUIParams.userId, mRoomMo.room_id, roleType, mRoomMo.live_type,
                    mUIParams.userName, mUIParams.userAvatarUrl, "", mRoomMo.isRecord);
            mAbcRoomSession = new ABCRoomSession.Build()
                    .setRoomParams(params)
                    .setImMsgListener(this)
                    .setUserListener(this)
                    .setLiveStatusListener(this)
                    .setLiveQAListener(this)
                    .setStreamListener(this)
                    .setABCConnectListener(this)
                    .setWhiteBoardAdapter(mWhiteboardFragment)
                    .setCloudeView(onCreateCloudVideo(null))
                    .build(this);
            mStatusView.setText(R.string.abc_connecting);
        }
        // The hint shows once per params object because the flag is cleared right before the
        // toast.
        if (mUIParams.isShowGuide) {
            mUIParams.isShowGuide = false;
            Toast.makeText(this, "点击左上角退出，右侧可与大家聊天", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 创建本界面使用的音视频；restored 不为空时是从悬浮窗带回来的，应继续使用
     */
    protected abstract ABCICloudVideo onCreateCloudVideo(ABCICloudVideo restored);

    /**
     * Reached from the leave label in the top bar and from the back key; the subclass decides how
     * to leave, for example through destroyData.
     */
    protected abstract void showExitDialog();

    /**
     * 课程结束(主讲下课)
     */
    protected abstract void onMeetingFinish();

    /**
     * Called from the share label in the top bar with the current room.
     */
    public abstract void onShareViewClick(RoomMo roomMo);

    /**
     * 后台强制关闭了房间
     */
    public abstract void onRemoteDoCloseLive();

    /**
     * 已发出下课请求
     */
    public abstract void setFinishLoading();

    /**
     * destroyData and onDestroy read this to skip releasing the session in float-window mode;
     * subclasses may override it.
     */
    protected boolean isFloatWindow() {
        return isFloat;
    }

    /**
     * The weights split the width 3 to 1, e.g. 2400 px gives 1800 to the whiteboard side and 600
     * to the chat side; mRoomMo must be set first because its name fills the title.
     */
    private View buildContentView() {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(0xFF222222);

        FrameLayout left = new FrameLayout(this);
        FrameLayout board = new FrameLayout(this);
        board.setId(whiteboardId);
        board.setBackgroundColor(Color.WHITE);
        left.addView(board, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The top bar overlays the whiteboard's upper edge, since both are children of the same
        // FrameLayout.
        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x88000000);
        topBar.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        topBar.addView(barText(getString(R.string.leave_course), v -> showExitDialog()));
        TextView title = barText(mRoomMo.name, null);
        topBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mPageView = barText("", null);
        topBar.addView(mPageView);
        mUserNumView = barText("", null);
        topBar.addView(mUserNumView);
        topBar.addView(barText("分享", v -> onShareViewClick(mRoomMo)));
        left.addView(topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        root.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));

        LinearLayout right = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        mVideoContainer = new FrameLayout(this);
        mVideoContainer.setBackgroundColor(Color.BLACK);
        right.addView(mVideoContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (90 * dp)));
        mStatusView = barText("", null);
        right.addView(mStatusView);
        ListView chat = new ListView(this);
        // The adapter is backed by the messages list itself, so onImMsgRec only appends and
        // notifies; each row reads name, colon, message text.
        chatAdapter = new ArrayAdapter<ImMsgMo>(this, android.R.layout.simple_list_item_1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ImMsgMo msg = getItem(position);
                view.setText(msg.name + "：" + msg.msgValue);
                view.setTextColor(Color.WHITE);
                view.setTextSize(13);
                return view;
            }
        };
        chat.setAdapter(chatAdapter);
        // Always-scroll keeps the newest message in view as rows arrive.
        chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        right.addView(chat, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout input = new LinearLayout(this);
        mChatInput = new EditText(this);
        mChatInput.setSingleLine(true);
        mChatInput.setHint(R.string.live_chat_hint);
        mChatInput.setHintTextColor(Color.GRAY);
        mChatInput.setTextColor(Color.WHITE);
        mChatInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Any editor action submits the text, not only the send action; returning true marks the
        // action handled.
        mChatInput.setOnEditorActionListener((v, actionId, event) -> {
            sendChat();
            return true;
        });
        input.addView(mChatInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setMinWidth(0);
        send.setMinimumWidth(0);
        send.setOnClickListener(v -> sendChat());
        input.addView(send);
        right.addView(input);
        // Left empty here; subclasses fill it with their own controls.
        mToolBar = new LinearLayout(this);
        mToolBar.setGravity(Gravity.CENTER);
        right.addView(mToolBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    /**
     * Shared maker for the white, 6 dp padded labels; with a null listener the label gets no click
     * handler.
     */
    protected TextView barText(String text, View.OnClickListener click) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (click != null) view.setOnClickListener(click);
        return view;
    }

    /**
     * Text is trimmed and empty input ignored; a non-zero forbidChatStatus on the own user blocks
     * sending with a toast, and before login mSocketUserMo is null so the check is skipped. The
     * input is cleared only after the session takes the message.
     */
    private void sendChat() {
        String text = mChatInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        if (mSocketUserMo != null && mSocketUserMo.forbidChatStatus != 0) {
            Toast.makeText(this, R.string.abc_disable_chat, Toast.LENGTH_SHORT).show();
            return;
        }
        mAbcRoomSession.sendMessage(text);
        mChatInput.setText("");
    }

    /**
     * Compares uid with the user id from the UI params; a null user is never counted as mine.
     */
    protected boolean isMine(ABCUserMo user) {
        return user != null && TextUtils.equals(user.uid, mUIParams.userId);
    }

    /**
     * The dialog is created once and reused, and show is skipped while it is already visible.
     */
    protected void showLoadingView() {
        if (loadingView == null) loadingView = ABCLiveSDK.getDefaultLoadingDialog(this, true, "");
        if (!loadingView.isShowing()) loadingView.show();
    }

    protected void dismissLoadingView() {
        if (loadingView != null) loadingView.dismiss();
    }

    /**
     * A new dialog is built on each call unless one is showing, so the cancellable value of the
     * visible dialog stays in effect.
     */
    public void showFinishLoading(boolean cancellable) {
        if (finishLoading != null && finishLoading.isShowing()) return;
        finishLoading = ABCLiveSDK.getDefaultLoadingDialog(this, cancellable, "");
        finishLoading.show();
    }

    public void dismissFinishLoading() {
        if (finishLoading != null) finishLoading.dismiss();
    }

    /**
     * 主讲下课：通知房间结束课程，结果由 onStatusChange(3001) 返回
     */
    protected void sendFinishCourse() {
        mAbcRoomSession.sendFinishMeeting();
        setFinishLoading();
    }

    /**
     * 离开直播间；进入悬浮窗时房间连接交给悬浮窗继续使用
     */
    protected void destroyData() {
        // In float mode the session stays open for the float window; finish is skipped when
        // already finishing, so repeated calls only release once and finish once.
        if (!released && !isFloatWindow()) {
            released = true;
            mAbcRoomSession.release();
        }
        if (!isFinishing()) finish();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none stays attached to the destroyed
        // window.
        if (answerDialog != null) answerDialog.dismiss();
        if (inviteDialog != null) inviteDialog.dismiss();
        dismissLoadingView();
        dismissFinishLoading();
        super.onDestroy();
        // Second release point for exits that bypass destroyData, such as the system destroying
        // the activity; released prevents a double release and the null check covers a session
        // never built.
        if (!released && !isFloatWindow() && mAbcRoomSession != null) {
            released = true;
            mAbcRoomSession.release();
        }
    }

    //================= 房间状态 =================

    @Override
    public void onStatusChange(int status) {
        // Status 3001 ends the course through onMeetingFinish; other values are ignored here.
        if (status == 3001) onMeetingFinish();
    }

    @Override
    public void onHostStatusChange(ABCUserMo host, int status) {
        // Status 1 stores the host and shows the teacher-present text; any other value shows the
        // teacher-away text but keeps the last stored host.
        if (status == 1) mHostUserMo = host;
        mStatusView.setText(status == 1 ? "老师已进入教室" : "老师暂时离开了教室");
    }

    @Override
    public void onRoomClose() {
        Toast.makeText(this, R.string.abc_room_finish, Toast.LENGTH_SHORT).show();
        // Both subclass hooks run, the close notice first and then the course-finished handling.
        onRemoteDoCloseLive();
        onMeetingFinish();
    }

    @Override
    public void onError(int code, Object... args) {
        ALog.e(TAG, "room error", code, args);
        // Code 10403 shows a long notice and leaves the room through destroyData; 10401 only
        // changes the status line; any other code is just logged.
        if (code == 10403) {
            Toast.makeText(this, "账号在其他设备登录", Toast.LENGTH_LONG).show();
            destroyData();
        } else if (code == 10401) {
            mStatusView.setText("进入教室失败");
        }
    }

    @Override
    public void onConnectSuccess(int type) {
        // Only connection type 0 updates the status here, while onConnectError reports type 0 as
        // the classroom and every other type as the whiteboard.
        if (type == 0) mStatusView.setText("已连接");
    }

    @Override
    public void onConnectError(int type) {
        mStatusView.setText(type == 0 ? "教室连接失败" : "白板连接失败");
    }

    @Override
    public void onReConnectIng(int type) {
        mStatusView.setText(R.string.abc_connecting);
    }

    //================= 用户 =================

    @Override
    public void onLoginSuccess(ABCUserMo user) {
        mSocketUserMo = user;
        // A positive role from the server replaces the role guessed in onCreate from the creator
        // id.
        if (user != null && user.roleType > 0) roleType = user.roleType;
        mStatusView.setText("已进入教室");
    }

    @Override
    public void onRoomUserNums(int num) {
        mUserNumView.setText(num + "人");
    }

    @Override
    public void onUsersInfo(int what, List<ABCUserMo> userList) {
    }

    @Override
    public void onUsersJoin(ABCUserMo user) {
        // The host is also recorded from onHostStatusChange and onVideoStreamJoin, so onUserLeave
        // can recognise the host's departure.
        if (user != null && user.roleType == ABCUserMo.HOST_TYPE) mHostUserMo = user;
    }

    @Override
    public void onUserLeave(String uid, int reason) {
        // Only the host's departure changes the status line; other users leaving are ignored.
        if (mHostUserMo != null && TextUtils.equals(mHostUserMo.uid, uid)) mStatusView.setText("老师暂时离开了教室");
    }

    @Override
    public void onUserStatusChange(ABCUserMo user, int status) {
        if (isMine(user)) mSocketUserMo = user;
    }

    @Override
    public void onUserPassive(ABCUserMo operator, ABCUserMo user, int operation) {
        // Operations on other users are ignored; for the own user the fresh object replaces
        // mSocketUserMo first, so sendChat sees the new ban state. Operation 6 opens the invite
        // dialog, 10 and 11 show the ban and unban toasts, and other values change nothing more.
        if (!isMine(user)) return;
        mSocketUserMo = user;
        switch (operation) {
            case 6:
                showInviteDialog(operator);
                break;
            case 10:
                Toast.makeText(this, R.string.abc_disable_chat, Toast.LENGTH_SHORT).show();
                break;
            case 11:
                Toast.makeText(this, R.string.abc_cancel_disable_chat, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A null operator shows nothing; any earlier invite dialog is dismissed so one shows at a
     * time, and agree sends 1 while deny sends 0 for the operator's uid.
     */
    private void showInviteDialog(final ABCUserMo operator) {
        if (operator == null) return;
        if (inviteDialog != null) inviteDialog.dismiss();
        inviteDialog = new ABCCommonDialog(this, 1, getString(R.string.abc_invite_str), getString(R.string.abc_deny),
                getString(R.string.abc_agree), new ABCCommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                mAbcRoomSession.sendApproveSpeakReq(operator.uid, 1);
            }

            @Override
            public void onCancel() {
                mAbcRoomSession.sendApproveSpeakReq(operator.uid, 0);
            }
        });
        inviteDialog.show();
    }

    @Override
    public void onKickedOutUser(String fuid, String uid, int resultCode) {
        // Only a kick aimed at the own user id leaves the room; kicks of others are ignored.
        if (TextUtils.equals(uid, mUIParams.userId)) {
            Toast.makeText(this, R.string.abc_kiced_out, Toast.LENGTH_LONG).show();
            destroyData();
        }
    }

    @Override
    public void onImMsgRec(ImMsgMo msgMo) {
        // The list is the adapter's backing data, so adding and then notifying shows the new row.
        messages.add(msgMo);
        chatAdapter.notifyDataSetChanged();
    }

    //================= 流 =================

    @Override
    public void onAudioStreamJoin(ABCUserMo userMo) {
    }

    @Override
    public void onAudioStreamClose(ABCUserMo userMo) {
    }

    @Override
    public void onVideoStreamJoin(ABCUserMo userMo) {
        // A host video stream also refreshes mHostUserMo, the same as a host join.
        if (userMo != null && userMo.roleType == ABCUserMo.HOST_TYPE) mHostUserMo = userMo;
    }

    @Override
    public void onVideoStreamClose(ABCUserMo userMo) {
    }

    @Override
    public void onStreamNoting() {
        mStatusView.setText("老师还没有开启视频");
    }

    //================= 答题卡 =================

    @Override
    public void processNewCard(final NewQuestionCard card) {
        // A new card replaces any card still open.
        if (answerDialog != null) answerDialog.dismiss();
        // One option letter per selectcount, starting at A and at least one, e.g. selectcount 4
        // gives A to D and 0 gives just A.
        final String[] options = new String[Math.max(1, card.selectcount)];
        for (int i = 0; i < options.length; i++) options[i] = String.valueOf((char) ('A' + i));
        final boolean[] checked = new boolean[options.length];
        answerStart = System.currentTimeMillis();
        // Not cancelable, so the dialog closes through Submit, a newer card or the stop notice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("答题卡").setCancelable(false);
        // Type 2 allows several choices; any other type is single choice, where each tap rewrites
        // checked so only the tapped option stays set.
        if (card.type == 2) {
            builder.setMultiChoiceItems(options, checked, (d, which, isChecked) -> checked[which] = isChecked);
        } else {
            builder.setSingleChoiceItems(options, -1, (d, which) -> {
                for (int i = 0; i < checked.length; i++) checked[i] = i == which;
            });
        }
        // The answer joins the checked letters in order, e.g. A and C give AC, and an empty
        // selection sends an empty string; seconds are whole seconds since the card opened, e.g.
        // 12.9 s gives 12.
        builder.setPositiveButton("提交", (d, w) -> {
            StringBuilder answer = new StringBuilder();
            for (int i = 0; i < options.length; i++) if (checked[i]) answer.append(options[i]);
            int seconds = (int) ((System.currentTimeMillis() - answerStart) / 1000);
            mAbcRoomSession.sendStudentAnswer(seconds, answer.toString(), card.seq);
        });
        answerDialog = builder.show();
    }

    @Override
    public void processAnswerQuestionRsp(AnswerQuestionRsp rsp) {
        Toast.makeText(this, rsp.result == 1 ? "答案已提交" : "答案提交失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processStopAnswerNotify(StopAnswerNotify notify) {
        // The card closes when answering stops even if unanswered; the correct answer is shown
        // only when the notice carries one.
        if (answerDialog != null && answerDialog.isShowing()) answerDialog.dismiss();
        if (!TextUtils.isEmpty(notify.answers)) {
            Toast.makeText(this, "答题结束，正确答案：" + notify.answers, Toast.LENGTH_LONG).show();
        }
        onStopAnswerDialog();
    }

    /**
     * 答题结束、答题卡已关闭
     */
    protected void onStopAnswerDialog() {
    }

    @Override
    public void processDispatchCardRsp(DispatchQuestionCardRsp rsp) {
        Toast.makeText(this, rsp.result == 1 ? "答题卡已发出" : "答题卡发送失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processAnswerNotify(AnswerQuestionNotify notify) {
        Toast.makeText(this, notify.uname + " 已作答", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void processStopAnswerRsp(StopAnswerRsp rsp) {
        // Stopping answers triggers a statistics request, whose reply arrives in
        // processGetAnswerResp.
        mAbcRoomSession.sendDatiDetailReq();
    }

    @Override
    public void processGetAnswerResp(GetAnswerStatsRsp rsp) {
        Toast.makeText(this, "共 " + rsp.total + " 人作答", Toast.LENGTH_LONG).show();
    }

    //================= 白板 =================

    @Override
    public void onFragmentCreated() {
        // 学生只看不写，主讲可以书写和翻页
        mWhiteboardFragment.setEnabled(roleType == 2);
    }

    @Override
    public void onPageTxt(int currentPage, int totalPage) {
        // Pages show 1-based, e.g. page 0 of 5 reads 1/5; a zero total clears the label.
        mPageView.setText(totalPage > 0 ? (currentPage + 1) + "/" + totalPage : "");
    }

    @Override
    public void onPageReady(int currentPage, int totalPage) {
        // Page-ready and page-change events both route through onPageTxt so the label is formatted
        // in one place.
        onPageTxt(currentPage, totalPage);
    }

    @Override
    public void onPageChanged(int oldPage, int newPage, int totalPage, int type) {
        onPageTxt(newPage, totalPage);
    }

    @Override
    public void onWbShared(String wbId, boolean isFirst) {
    }

    @Override
    public void onWBUnShared(String wbId) {
    }

    @Override
    public void onWatchChange(String wbId) {
    }

    @Override
    public void onScreenShot(String path) {
    }

    @Override
    public void onLog(int type, String msg, String... args) {
        ALog.e(TAG, "whiteboard", type, msg, args);
    }
}
