/*
 * Runs one conversation screen for the instant-messaging client, either a private chat or a group,
 * on top of a photo-taking base activity. onCreate reads the conversation and the logged-in user,
 * builds the views and the message adapter, and registers this class with the IM client, RxBus,
 * the proximity sensor and a headset receiver; onDestroy undoes each registration. History pages
 * come through the presenter into viewGetMsgListener, while live traffic arrives through
 * onReceived and onSendNotify. Both feed the same adapter, which keeps the newest message at
 * position 0. Private chats load their first page only after the hire-teacher status returns, and
 * group chats load it at once.
 */
package com.norletia.imkit.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseapi.resp.im.FriendDetailResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.resp.weiTalk.HirePriceMo;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.BaseTakePhotoActivity;
import com.abc.agency.baseui.ui.activity.GroupContactSelectActivity;
import com.abc.agency.baseui.ui.activity.PayActivity;
import com.abc.agency.baseui.ui.activity.im.IMNoteSelectActivity;
import com.abc.agency.baseui.ui.activity.im.IMSmallWeiKeSelectActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.dialog.CommonTitleDialog;
import com.abc.agency.baseui.ui.widget.sptext.SpEditText;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCConnectionStatusListener;
import com.norletia.im.core.listener.ABCOnMessageNotifyListener;
import com.norletia.im.core.listener.ABCOnReceiveMessageListener;
import com.norletia.im.core.listener.ABCOnSendNotify;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.content.ABCMentionedInfo;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCRecallMessage;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ABCRoomMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.core.message.type.ABCSendStatus;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.mo.ABCIUser;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.im.push.notification.ABCNotificationInterface;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.commons.ABCImageLoader;
import com.norletia.imkit.helper.ChatUserHelper;
import com.norletia.imkit.helper.IChatUserHelper;
import com.norletia.imkit.helper.IChatUserViewHelper;
import com.norletia.imkit.helper.MessageClickHelp;
import com.norletia.imkit.messages.ABCMessageListView;
import com.norletia.imkit.messages.ABCMsgListAdapter;
import com.norletia.imkit.messages.ABCViewHolderController;
import com.norletia.imkit.messages.GroupNotifyMessage;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.ABCEventMessage;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;
import com.norletia.imkit.plug.message.ABCWeiKeSectionMessage;
import com.norletia.imkit.plug.message.ABCWhiteBoardMessage;
import com.norletia.imkit.plug.provider.ChatInputMenRegisterHelp;
import com.norletia.imkit.presenter.ChatPresenter;
import com.norletia.imkit.presenter.IChatPresenter;
import com.norletia.imkit.presenter.IChatView;
import com.norletia.imkit.reciver.HeadsetDetectReceiver;
import com.norletia.imkit.record.ABCRecordVoiceListener;
import com.norletia.imkit.system.SystemMessage;
import com.norletia.imkit.ui.adapter.SubscribeAdapter;
import com.norletia.imkit.ui.chatdetail.ChatGroupDetailActivity;
import com.norletia.imkit.ui.chatdetail.ChatPrivateDetailActivity;
import com.norletia.imkit.ui.widget.ChatHistoryPop;
import com.norletia.imkit.ui.widget.ChatLoadMoreHead;
import com.norletia.imkit.ui.widget.GroupNotifyDialog;
import com.norletia.imkit.util.EmojiAdapterCommonUtils;
import com.norletia.imkit.util.IMUtil;
import com.norletia.imkit.views.ABCChatInputView;
import com.norletia.imkit.views.InputMenuView;
import com.norletia.imkit.views.VoiceRecordView;
import com.norletia.open.api.model.YunPanFileMo;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sj.emoji.EmojiBean;
import com.tencent.bugly.crashreport.BuglyLog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.norletia.common.util.util.ALog;
import org.norletia.common.util.util.KeyboardUtils;
import org.norletia.common.util.util.ScreenUtils;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.FuncLayout;

/**
 * 聊天
 */
public class ChatActivity extends BaseTakePhotoActivity<IChatPresenter> implements ABCConnectionStatusListener,
        ABCOnMessageNotifyListener, ABCOnReceiveMessageListener, ABCOnSendNotify,
        SensorEventListener, View.OnTouchListener, ABCImageLoader,
        FuncLayout.OnFuncKeyBoardListener, ChatInputMenRegisterHelp.OnItemClickListener, IChatUserViewHelper {

    /**
     * Log tag, also used as the wake-lock tag in registerProximitySensorListener and setScreenOff.
     */
    private static final String TAG = "ChatActivity";
    public static final String INTENT_COURSE = "INTENT_COURSE";

    /**
     * Values passed to the list's setShowReceiverDisplayName and setShowSenderDisplayName;
     * initConversation picks SHOW for groups and HIDE for private chats.
     */
    public static final int HIDE_MSG_DISPLAY_NAME = 0;
    public static final int SHOW_MSG_DISPLAY_NAME = 1;

    /**
     * Request codes for activities started from this screen, matched in onActivityResult;
     * PAY_REQUEST_CODE also reaches PayActivity from the price dialog.
     */
    public static final int WEI_TALK_REQUEST_CODE = 2;
    public static final int COURSE_WARE_REQUEST_CODE = 3;
    public static final int WHITE_BOARD_REQUEST_CODE = 4;
    public static final int NOTES_REQUEST_CODE = 6;
    public static final int GROUP_CONTACT_REQUEST_CODE = 7;
    public static final int PAY_REQUEST_CODE = 8;


    /**
     * Views bound by ButterKnife.bind in onCreate; they are null until that call.
     */
    @BindView(R.id.msg_list)
    ABCMessageListView mChatView;
    @BindView(R.id.ek_bar)
    ABCChatInputView mChatInputView;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.tv_price)
    TextView tvHeadLeft;
    @BindView(R.id.tv_head_right)
    TextView tvHeadRight;

    @BindView(R.id.ptr_frame_layout)
    PtrFrameLayout ptrFrameLayout;

    /**
     * Conversation this screen shows, taken from the "ABCConversation" intent extra; every message
     * filter and send path compares against it.
     */
    private ABCConversation conversation;
    private MessageClickHelp mMessageClickHelp;
    private IChatUserHelper mChatHelper;
    private IChatPresenter mPresenter;
    private ChatHistoryPop chatHistoryPop;
    /**
     * Tracks whether the emoticon or function panel is open, set by OnFuncPop and OnFuncClose; a
     * touch on the list resets the input view while it is true.
     */
    protected InputMethodManager mImm;
    private boolean isShowFunLayout = false;
    /**
     * Set once a page request returns no messages; checkCanDoRefresh then refuses further
     * pull-to-load.
     */
    private boolean isNoMore = false;

    /**
     * Single adapter for all messages; newest items sit at position 0 (addToStart for new ones,
     * addToEnd for older pages).
     */
    private ABCMsgListAdapter<FENLELIOMessage> mAdapter;


    /**
     * Proximity sensor and wake lock drive earpiece playback in onSensorChanged; the wake lock is
     * released and nulled when not needed, and setScreenOff recreates it.
     */
    private SensorManager mSensorManager;
    private Sensor mSensor;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private UserMo userInfo;
    private VoiceRecordView mVoiceRecordView;
    private InputMenuView mInputMenuView;
    /**
     * Id of the logged-in user, used by updateGroupNotice to skip notices published by this user;
     * stays 0 if no user is stored.
     */
    private long currentUserId;
    private HeadsetDetectReceiver mReceiver;

    /**
     * True once initData ran while the IM client was connected; onConnectStatusChange runs
     * initData again only while it is false.
     */
    private boolean isInitData = false;


    public static final int WB_BY_IMG_REQUEST_CODE = 5;//本地图片发送微白板专用的RequestCode


    public static final String CAN_IGNORE_CHANGE_AGENCY = "can_ignore_change_agency";//能忽略机构变更

    /**
     * Copied from the CAN_IGNORE_CHANGE_AGENCY extra; when true, onChangeAgency leaves the screen
     * open.
     */
    private boolean ignoreAgency = false;

    /**
     * Opens the chat for a conversation, passing it as a Parcelable under the same key onCreate
     * reads.
     */
    public static void startChatActivity(Context context, ABCConversation conversation) {

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ABCConversation", conversation);
        context.startActivity(intent);

    }

    /**
     * Same as above but also attaches a course under INTENT_COURSE.
     */
    public static void startChatActivity(Context context, ABCConversation conversation, CourseDetailMo mo) {

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("ABCConversation", conversation);
        intent.putExtra(INTENT_COURSE, mo);
        context.startActivity(intent);

    }

    /**
     * Order matters here: the content view and bindings come before any view access, mChatHelper
     * before initView, initView (which creates mAdapter) before initData (which clears it), and
     * the IM listeners last so no callback reaches a half-built screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Read before super.onCreate so the field is already set if the base class builds the
        // presenter through getPresenter during its own onCreate.
        conversation = getIntent().getParcelableExtra("ABCConversation");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_chat);

        ButterKnife.bind(this);

        // Entering a chat clears all pending push notifications for the app.
        ABCNotificationInterface.removeAllPushNotification(this);

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Registered before the early finish checks below, which is why onDestroy always
        // unregisters from RxBus.
        RxBus.get().register(this);

        // Without a conversation or a stored user nothing below can work, so the screen closes
        // before any view, sensor or IM setup.
        if (null == conversation) {
            finish();
            return;
        }

        userInfo = SharePreferencesUtil.getInstance(this).getUserMo();

        if (null == userInfo) {
            finish();
            return;
        }

        ignoreAgency = getIntent().getBooleanExtra(CAN_IGNORE_CHANGE_AGENCY, false);


        // Helper that owns the group-member id list used for @mentions and the cache of user data
        // shared with the adapter and history popup.
        mChatHelper = new ChatUserHelper(this, conversation, this);

        registerProximitySensorListener();

        initView();

        initData();

        initEmoticonsKeyBoardBar();

        // Four listeners registered on the shared IM client; onDestroy removes each of them.
        ABCIMClient.getInstance().registerOnConnectListener(this);
        ABCIMClient.getInstance().registerOnMessageNotifyListener(this);
        ABCIMClient.getInstance().registerOnReceiveListener(this);
        ABCIMClient.getInstance().registerOnSendNotifyListener(this);


        //当前为聊天界面
        IMUtil.getInstance().setChatActivityIsShow(true);

        ABCDotUtil.onEvent("tab_xiaoxi_enter");

    }

    /**
     * Number of messages requested per page, both for the first page (start time -1) and for
     * pull-to-load.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Called by the photo base class with a picked or captured image path; reads the size without
     * decoding pixels because inJustDecodeBounds is set, then sends an image message through the
     * presenter.
     */
    @Override
    public void onTakeResultData(@NonNull String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 得到图片的宽，高
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        ABCImageMessage imageMessage = ABCImageMessage.obtain(imageWidth, imageHeight, imagePath, getPushTitle(), getString(R.string.abc_img_push_content));
        mPresenter.sendMessage(imageMessage);

        ABCDotUtil.onEvent("chat_sendImg_click");
    }

    /**
     * Sets up the @ mention key, pull-to-load history, title, read marking, the message adapter
     * and the headset receiver; must run after mChatHelper exists because the key listener and
     * adapter use it.
     */
    private void initView() {


        // Typing "@" fires onKeyReact; only group chats react by opening the member picker, whose
        // result returns as GROUP_CONTACT_REQUEST_CODE.
        mChatInputView.getEditText().setReactKeys("@");
        mChatInputView.getEditText().setKeyReactListener(new SpEditText.KeyReactListener() {
            @Override
            public void onKeyReact(String key) {


                if (conversation.getConversationType() == ConversationType.GROUP) {
                    GroupContactSelectActivity.startGroupContactSelectActivity(ChatActivity.this, GROUP_CONTACT_REQUEST_CODE, conversation);
                }

            }

            // Keeps the mention id list in step with the text: deleting the mention at realIndex
            // drops the id at the same index, and an index outside the list is ignored.
            @Override
            public void onKeyDelete(int realIndex, String key) {

                if (mChatHelper.getGroupMemberIds().size() > 0 && realIndex < mChatHelper.getGroupMemberIds().size()) {
                    mChatHelper.getGroupMemberIds().remove(realIndex);
                }

            }
        });

        mChatView.setHasFixedSize(true);
        mChatView.setOnTouchListener(this);
        // Pull-to-refresh header is reused as "load older messages": a pull calls loadNextPage
        // instead of reloading.
        ptrFrameLayout.setPinContent(false);
        ChatLoadMoreHead loadMoreHead = new ChatLoadMoreHead(this);
        ptrFrameLayout.setHeaderView(loadMoreHead);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadNextPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (isNoMore) {
                    return false;
                }

                return super.checkCanDoRefresh(frame, mChatView, header);
            }
        });
        showBackIcon();

        setTitle(conversation.getConversationTitle());
        // Reads the stored user a second time to fill currentUserId; userInfo from onCreate holds
        // the same source.
        UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
        if (userMo != null) {
            currentUserId = userMo.id;
        }
        // initConversation installs title-bar buttons whose callbacks use mAdapter, which is
        // created just below by initMsgAdapter before any button can be tapped.
        initConversation();

        // 设置消息为已读
        makeReadMessage();
        initMsgAdapter();
        // Headset plug broadcasts pass their state straight to the adapter's playback routing;
        // unregistered in onDestroy.
        mReceiver = new HeadsetDetectReceiver();
        mReceiver.setOnBroadcastReceiverListener(new HeadsetDetectReceiver.OnBroadcastReceiverListener() {
            @Override
            public void getHeadsetState(int state) {
                mAdapter.setAudioPlayByEarPhone(state);
            }
        });

        // Touching the list closes the keyboard or open panel; returning false lets the list still
        // handle the touch and scroll.
        mChatView.setOnTouchListener((v, event) -> {
            if (mChatInputView.isSoftKeyboardPop() || isShowFunLayout) {
                mChatInputView.reset();
            }
            return false;
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);

        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Requests the page older than what is shown: the last adapter item is the oldest, so its
     * timestamp is the start time; with an empty list it sends -1, the same value used for a first
     * page.
     */
    private void loadNextPage() {
        long startTime = -1;
        if (mAdapter.getItemCount() > 0) {
            startTime = mAdapter.getMessageList().get(mAdapter.getItemCount() - 1).getMessage().getTimestamp();
        }
        mPresenter.getMessages(startTime, PAGE_SIZE);
    }

    /**
     * Group-only history popup, created in initData and anchored to the bottom of the input view.
     */
    private void showChatHistoryPop() {
        ABCDotUtil.onEvent("chat_chatHistory_click");
        chatHistoryPop.showAtLocation(mChatInputView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Configures name display and title-bar buttons by conversation type; other types get neither.
     */
    private void initConversation() {

        if (conversation.getConversationType() == ConversationType.GROUP) {
            mChatView.setShowReceiverDisplayName(SHOW_MSG_DISPLAY_NAME);
            mChatView.setShowSenderDisplayName(SHOW_MSG_DISPLAY_NAME);
            // Groups get two right buttons, history search and group details.
            setRightImg(R.drawable.icon_nav_record, view -> showChatHistoryPop());
            // Group detail result: RESULT_OK with a "result_clear_msg" flag empties the list and
            // reloads from the first page; RESULT_OK with no data at all closes the chat.
            setRightImg(R.drawable.ic_chat_group_detail, view -> ChatGroupDetailActivity.startChatGroupDetailActivity(ChatActivity.this, conversation, (resultCode, data) -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        boolean clearMsgFlag = data.getBooleanExtra("result_clear_msg", false);
                        if (clearMsgFlag) {
                            mAdapter.clear();
                            getMessages(-1);
                        }
                    } else {
                        finish();
                    }

                }
            }));

        } else if (conversation.getConversationType() == ConversationType.PRIVATE) {
            mChatView.setShowReceiverDisplayName(HIDE_MSG_DISPLAY_NAME);
            mChatView.setShowSenderDisplayName(HIDE_MSG_DISPLAY_NAME);
            // Private detail result can close the chat ("result_finish_flag"), clear and reload
            // ("result_clear_msg"), or both; anything other than RESULT_OK with data is ignored.
            setRightImg(R.drawable.ic_chat_private_detail, view -> ChatPrivateDetailActivity.startChatPrivateDetailActivity(ChatActivity.this, conversation, (resultCode, data) -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        boolean closeFlag = data.getBooleanExtra("result_finish_flag", false);
                        boolean clearMsgFlag = data.getBooleanExtra("result_clear_msg", false);
                        if (closeFlag) {
                            finish();
                        }
                        if (clearMsgFlag) {
                            mAdapter.clear();
                            getMessages(-1);
                        }
                    }
                }
            }));
        }
    }


    /**
     * Emoticon keyboard callback: the delete key removes text through the shared helper,
     * large-image emoticons are ignored here, and any other emoji or emoticon text is inserted at
     * the cursor.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            if (isDelBtn) {
                EmojiAdapterCommonUtils.delClick(mChatInputView.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                // Only non-big-image clicks insert text; a null object or empty content leaves the
                // input unchanged.
                if (actionType != EmojiAdapterCommonUtils.EMOTICON_CLICK_BIGIMAGE) {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Inserting at getSelectionStart keeps the caret position, so an emoji typed
                    // mid-sentence goes where the cursor is.
                    int index = mChatInputView.getEtChat().getSelectionStart();
                    Editable editable = mChatInputView.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };


    /**
     * Builds the input bar: emoticon adapter, a function panel with the attachment menu, and a
     * voice recorder panel, plus the send button for text.
     */
    private void initEmoticonsKeyBoardBar() {

        EmojiAdapterCommonUtils.initEmoticonsEditText(mChatInputView.getEtChat());
        mChatInputView.setAdapter(EmojiAdapterCommonUtils.getCommonAdapter(this, emoticonClickListener));
        mChatInputView.addOnFuncKeyBoardListener(this);

        // The menu items registered here report taps to onItemClick, which handles gallery and
        // camera positions.
        mInputMenuView = new InputMenuView(this);
        ChatInputMenRegisterHelp chatInputMenRegisterHelp = new ChatInputMenRegisterHelp(this, conversation, userInfo);
        chatInputMenRegisterHelp.registerPrivateChatInputMenu(mInputMenuView);
        chatInputMenRegisterHelp.setOnItemClickListener(this);

        mVoiceRecordView = new VoiceRecordView(this);
        mVoiceRecordView.setABCRecordVoiceListener(new ABCRecordVoiceListener() {
            @Override
            public void onStartRecord() {

            }

            @Override
            public void onFinishRecord(File file, int second) {
                // Recordings under one second are rejected with a toast; for example a 0-second
                // result never becomes a message, while 1 second and up is sent with that
                // duration.
                if (second < 1) {
                    ToastUtils.showShort(R.string.record_too_short);
                    return;
                }

                ABCAudioMessage audioMessage = ABCAudioMessage.obtain(second, file.getPath(), getPushTitle(), "[语音消息]");
                mPresenter.sendMessage(audioMessage);
            }

            @Override
            public void onCancelRecord() {
                ToastUtils.showShort(R.string.record_cancel);
            }
        });
        // Voice recorder is registered as function view 2, the same id onPermissionsGranted opens
        // once its permission request succeeds.
        mChatInputView.addFuncView(2, mVoiceRecordView);
        mChatInputView.addFuncView(-2, mInputMenuView);
        // Any size change of the edit text, such as growing to a new line, keeps the newest
        // message visible.
        mChatInputView.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> scrollToBottom());
        //发送文字消息
        mChatInputView.getBtnSend().setOnClickListener(view -> {
            // Whitespace-only input is refused; otherwise the trimmed text is the message body and
            // the untrimmed text is passed as the third argument.
            if (!TextUtils.isEmpty(mChatInputView.getEtChat().getText().toString().trim())) {
                ABCMessageContent textMessageContent = ABCTextMessage.obtain(mChatInputView.getEtChat().getText().toString()
                        .trim(), getPushTitle(), mChatInputView.getEtChat().getText().toString());

                List<String> userIds = new ArrayList<>();

                // Every member id collected through the @ picker is attached as a string in the
                // mention info, then the list is cleared so the next message starts with no
                // mentions.
                for (Long id : mChatHelper.getGroupMemberIds()) {
                    userIds.add(String.valueOf(id));
                }
                ABCMentionedInfo mentionedInfo = new ABCMentionedInfo(2, userIds);

                textMessageContent.setMentionedInfo(mentionedInfo);

                mPresenter.sendMessage(textMessageContent);
                mChatHelper.getGroupMemberIds().clear();
                mChatInputView.getEtChat().setText("");
            } else {
                ToastUtils.showShort(R.string.send_content_not_null);
            }
        });
    }


    /**
     * Loads the initial state; called from onCreate and again from onConnectStatusChange when the
     * client connects later.
     */
    private void initData() {

        // Clearing only when connected avoids wiping the list before a real reload; isInitData
        // records that this connected run happened.
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            isInitData = true;
            mAdapter.clear();
        }
        // Groups load their first page now; private chats first ask for the hire-teacher setting,
        // and showHireTeacherStatus loads the first page afterwards if the list is empty.
        if (conversation.getConversationType() == ConversationType.GROUP) {
            hideLoading();
            getMessages(-1);
        } else {
            mPresenter.getHireTeacherSetting();
        }


        // Private chats start with the input hidden until setSendMsgStatusChange allows chatting;
        // the hire header starts hidden for both types and is shown by showHireTeacherStatus.
        if (conversation.conversationType == ConversationType.PRIVATE) {
            mChatInputView.setInputViewVisibility(View.GONE);
            llHead.setVisibility(View.GONE);
        } else {
            llHead.setVisibility(View.GONE);
        }

        // The history popup is built once, only for groups, and shares the helper's user cache and
        // listeners with the main list.
        if (conversation.conversationType == ConversationType.GROUP && chatHistoryPop == null) {
            chatHistoryPop = new ChatHistoryPop(this, mChatHelper.getUserData(),
                    conversation, this, mChatHelper.getOnUserDataLoadListener(), mMessageClickHelp, mChatHelper.getOnUserEventListener());
            chatHistoryPop.setAnimationStyle(R.style.dialogStyle);
        }
    }

    /**
     * A start time of -1 asks for the newest page and makes setMessages clear the list first.
     */
    private void getMessages(long startTime) {
        mPresenter.getMessages(startTime, PAGE_SIZE);
    }


    /**
     * Each resume reconnects a disconnected client and shows loading, which onConnectStatusChange
     * hides on connection.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (ABCIMClient.getInstance().getConnectState() != ABCConnectState.STATE_CONNECTED) {
            ABCIMClient.getInstance().connect();
            showLoading();
        }

        // Refreshes group info on every resume; an id that is not a number skips the request
        // without error.
        if (conversation.getConversationType() == ConversationType.GROUP) {
            try {
                long gid = Long.parseLong(conversation.getConversationId());
                mPresenter.getGroupInfo(gid, false);
            } catch (NumberFormatException e) {
            }
        }

    }

    /**
     * Resets the input bar on pause so it does not stay expanded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mChatInputView.reset();
    }

    /**
     * Creates the click helper and the adapter, wires collection, deletion and resend actions, and
     * tracks scroll state in canScroll.
     */
    private void initMsgAdapter() {

        mMessageClickHelp = new MessageClickHelp(this, conversation);
        // Collection actions are forwarded to the presenter; deletion goes to the IM client first.
        mMessageClickHelp.setOnItemCollect(new MessageClickHelp.OnItemCollect() {
            @Override
            public void collectWeike(ABCMessageContent content) {
                mPresenter.collectWeike(content);
            }

            @Override
            public void collectCourse(ABCCourseWareMessage content) {
                mPresenter.collectCourse(content);
            }

            @Override
            public void collectBoard(ABCMessage content) {
                mPresenter.collectBoard(content);
            }

            @Override
            public void delMessage(FENLELIOMessage uiMessage) {


                // The list is changed only after the client reports which ids it removed; each
                // returned id is removed from the adapter, and errors leave the list as it is.
                ABCIMClient.getInstance().removeMessage(new ABCResultCallback<Long[]>() {
                    @Override
                    public void onSuccess(Long[] longs) {
                        for (Long aLong : longs) {
                            mAdapter.removeItem(aLong);
                        }
                    }

                    @Override
                    public void onError(ABCErrorCode abcErrorCode) {

                    }
                }, uiMessage.getMsgId());

            }
        });
        // The adapter is keyed to the current IM user id so it can tell own messages from others.
        mAdapter = new ABCMsgListAdapter<>(String.valueOf(ABCIMClient.getInstance().getCurUid()), this, mChatHelper.getOnUserDataLoadListener());
        mAdapter.setOnMsgClickListener(mMessageClickHelp);
        mAdapter.setOnAvatarClickListener(mChatHelper.getOnUserEventListener());


        // Tapping the status icon of a failed message resends the same message with no callback;
        // the result returns through onSendNotify.
        mAdapter.setMsgStatusViewClickListener(new ABCMsgListAdapter.OnMsgStatusViewClickListener<FENLELIOMessage>() {
            @Override
            public void onStatusViewClick(FENLELIOMessage message) {

                //消息发送失败的时候的点击操作 , 重新发送
                ABCIMClient.getInstance().sendMessage(message.getMessage(), null);

            }
        });

        mChatView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                ALog.dTag(TAG, "onScrollStateChanged: ", newState);

                // canScroll is true only while the list is idle, and addToStart receives it, so
                // new messages do not jump the list while the user is scrolling.
                canScroll = newState == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }
        });

        mChatView.setAdapter(mAdapter);

        // Position 0 holds the newest message, so this starts the list at its bottom.
        mAdapter.getLayoutManager().scrollToPosition(0);

    }

    /**
     * Handles picker and payment results: on RESULT_OK by request code, and otherwise only the
     * section result from the micro-lesson picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case WEI_TALK_REQUEST_CODE:
                    // Each selected item becomes one message; microType 1, 2 and 3 pick the big
                    // lesson, small lesson and talk senders, and other types send nothing.
                    List<MicroMo> microMoList = data.getParcelableArrayListExtra("wei_ke_mo");
                    if (microMoList != null) {
                        for (MicroMo microMo : microMoList) {

                            // getLabelStr returns null for a missing or empty label list, and that
                            // null is passed on as the label array.
                            String[] labelStrs = getLabelStr(microMo.labelBOList);

                            switch (microMo.microType) {
                                case 1://大微课
                                    sendBigWeiKeMessage(microMo.title, microMo.duration, labelStrs, microMo.id, microMo.shareUrl);
                                    break;
                                case 2://小微课
                                    sendSmallWeiKeMessage(microMo.title, microMo.sectionNum, labelStrs, microMo.id, microMo.shareUrl);
                                    break;
                                case 3://微讲
                                    sendWeiTalkMessage(microMo.title, microMo.duration, labelStrs, microMo.id, microMo.shareUrl);
                                    break;
                            }
                        }
                    }
                    break;

                // Each selected cloud file is sent as its own courseware message.
                case COURSE_WARE_REQUEST_CODE:
                    ArrayList<YunPanFileMo> yunPanFileMos = data.getParcelableArrayListExtra("yun_pan_mo");

                    if (yunPanFileMos != null) {

                        for (YunPanFileMo yunPanFileMo : yunPanFileMos) {
                            sendCourseWareMessage(yunPanFileMo.id, yunPanFileMo.fileName, yunPanFileMo.size,
                                    yunPanFileMo.url);
                        }
                    }

                    break;
                // Both white-board request codes share one handler that reads the image, video and
                // duration extras.
                case WHITE_BOARD_REQUEST_CODE:
                case WB_BY_IMG_REQUEST_CODE:
                    getWBDataAndSendMsg(data);
                    break;
                case NOTES_REQUEST_CODE:
                    List<NotesMo> notes = IMNoteSelectActivity.resultData(data);
                    sendNotesData(notes);
                    break;
                // A picked member adds its id to the mention list and inserts the visible mention
                // text, keeping ids and text in the same order onKeyDelete relies on.
                case GROUP_CONTACT_REQUEST_CODE:
                    if (data != null) {
                        GroupMemberMo memberMo = data.getParcelableExtra("groupMemberMo");
                        if (memberMo != null) {
                            mChatHelper.getGroupMemberIds().add(memberMo.id);
                            insetRemindText(memberMo.nickName);
                        }
                    }
                    break;
                // After payment, shows the success dialog and asks for the hire status again so
                // the header reflects the new state.
                case PAY_REQUEST_CODE:
                    showSubscribeSuccessDialog();
                    mPresenter.getHireTeacherSetting();
                    break;
            }
        else {
            // The small-lesson picker returns sections with its own result code rather than
            // RESULT_OK; each section is sent as a section message.
            if (resultCode == IMSmallWeiKeSelectActivity.WEI_KE_SECTION_RESULT_CODE) {
                if (requestCode == WEI_TALK_REQUEST_CODE) {
                    List<SectionMo> microMoList = data.getParcelableArrayListExtra("section_mo");
                    if (microMoList != null) {
                        for (SectionMo sectionMo : microMoList) {
                            String[] labelStrs = getLabelStr(sectionMo.labelBOList);
                            sendWeiKeSectionMessage(sectionMo.title, labelStrs, sectionMo.id, sectionMo.shareUrl);
                        }
                    }
                }
            }
        }

    }

    /**
     * The dialog is built once and reused; the width is set after show because the window
     * attributes are changed then, e.g. a 1080-pixel-wide screen gives 864 pixels.
     */
    public void showSubscribeSuccessDialog() {
        if (subscribeSuccess == null) {
            subscribeSuccess = new Dialog(this,
                    R.style.Theme_Light_Dialog);
            subscribeSuccess.setContentView(R.layout.view_subscribe_wei_talk_success);
        }

        if (!subscribeSuccess.isShowing()) {
            subscribeSuccess.show();
            WindowManager.LayoutParams layoutParams = subscribeSuccess.getWindow().getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            subscribeSuccess.getWindow().setAttributes(layoutParams);
        }
        subscribeSuccess.findViewById(R.id.tv_i_know).setOnClickListener(v -> subscribeSuccess.dismiss());
    }

    /**
     * Inserts a colored mention string formatted from the member's nickname into the input.
     */
    @Override
    public void insetRemindText(String text) {

        mChatInputView.getEditText().insertSpecialStr(getString(R.string.msg_remind_str_style, text),
                true, 0, new ForegroundColorSpan(getResources().getColor(com.norletia.sdk.R.color.b2)));


        // After 200 ms the keyboard is opened and the caret moved to the end of the text.
        mChatInputView.getEditText().postDelayed(() -> {
            EmoticonsKeyboardUtils.openSoftKeyboard(mChatInputView.getEditText());
            mChatInputView.getEditText().setSelection(mChatInputView.getEditText().getText().length());
        }, 200);

    }

    /**
     * Each selected note is sent as an image message pointing at its cover URL, with an empty
     * local path.
     */
    private void sendNotesData(List<NotesMo> notes) {

        for (NotesMo mo : notes) {
            // Size is derived from the note's ratio only: a ratio of 0.5 gives width 200 and
            // height 400, a ratio of 2 gives width 50 and height 25.
            int imageWidth = (int) (100.0f / mo.ratio);
            int imageHeight = (int) (imageWidth / mo.ratio);
            ABCImageMessage message = ABCImageMessage.obtain(imageWidth,
                    imageHeight, "", getPushTitle(), "");
            message.setUrl(mo.coverUrl);
            mPresenter.sendMessage(message);
        }

    }

    /**
     * Sends a white-board message only when the image path and video path are both non-empty and
     * the duration is above zero; a null intent does nothing.
     */
    public void getWBDataAndSendMsg(Intent data) {
        if (data != null) {
            ABCDotUtil.onEvent("chat_sendWb_click");

            String imgPath = data.getStringExtra("send_video_img_path");
            String videoPath = data.getStringExtra("send_video_video_path");

            long duration = data.getLongExtra("send_video_duration", -1);

            if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(videoPath) && duration > 0) {
                Point point = getBitmapSize(imgPath);
                // Pixel size is read from the preview image, and the duration is divided by 1000
                // with integer division, so 15500 becomes 15.
                ABCWhiteBoardMessage message = ABCWhiteBoardMessage.obtain(point.x, point.y, videoPath, imgPath, duration / 1000, getPushTitle(), getApplicationContext().getResources().getString(R.string.abc_video_push_content), 1);

                mPresenter.sendMessage(message);
            }


        }

    }


    /**
     * Title shown with the push for outgoing messages: the user's own display name in private
     * chats, the conversation title in groups, and an empty string for any other type.
     */
    public String getPushTitle() {

        if (conversation.getConversationType() == ConversationType.PRIVATE) {
            return userInfo.getDisplayName();
        } else if (conversation.getConversationType() == ConversationType.GROUP) {
            return conversation.getConversationTitle();
        }

        return "";
    }

    /**
     * Reads only the bounds of an image file; for a file that cannot be decoded the width and
     * height come back as the options' defaults.
     */
    public static Point getBitmapSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        return new Point(width, height);
    }

    /**
     * Collects each label's content in order; returns null, not an empty array, when the list is
     * null or empty.
     */
    public String[] getLabelStr(ArrayList<LabelMo> labelBOList) {
        String[] labelStrs = null;
        if (labelBOList != null && labelBOList.size() > 0) {
            labelStrs = new String[labelBOList.size()];
            for (int i = 0; i < labelBOList.size(); i++) {
                labelStrs[i] = labelBOList.get(i).content;
            }
        }

        return labelStrs;
    }

    /**
     * Lesson and courseware senders below all share the same push title and push body and go
     * through presenter.sendMessage.
     */
    public void sendWeiKeSectionMessage(String title, String[] labelStrs, long id, String liveUrl) {
        ABCWeiKeSectionMessage message = ABCWeiKeSectionMessage.obtain(title, labelStrs,
                id, liveUrl, getPushTitle(), getPushWeiTalkContent());
        mPresenter.sendMessage(message);
    }

    @NonNull
    private String getPushWeiTalkContent() {
        return getString(R.string.wei_talk_push_content);
    }

    /**
     * count is the section number of the small lesson.
     */
    public void sendSmallWeiKeMessage(String title, int count, String[] labelStrs, long id, String liveUrl) {

        ABCSmallWeiKeMessage weiKeMessage = ABCSmallWeiKeMessage.obtain(title, count, labelStrs,
                id, liveUrl, getPushTitle(), getPushWeiTalkContent());

        mPresenter.sendMessage(weiKeMessage);
    }

    /**
     * labelStrs is accepted but not passed to the talk message.
     */
    public void sendWeiTalkMessage(String title, String duration, String[] labelStrs, long id, String shareURL) {

        ABCMicroTalkMessage message = ABCMicroTalkMessage.obtain(id, title,
                shareURL, duration, getPushTitle(), getPushWeiTalkContent());

        mPresenter.sendMessage(message);

        ABCDotUtil.onEvent("chat_sendWeijiang_click");
    }

    public void sendBigWeiKeMessage(String title, String duration, String[] labelStrs, long id, String shareURL) {

        ABCBigWeiKeMessage message = ABCBigWeiKeMessage.obtain(title,
                duration, labelStrs, id, shareURL, getPushTitle(), getPushWeiTalkContent());

        mPresenter.sendMessage(message);
    }

    public void sendCourseWareMessage(long id, String title, String size, String liveUrl) {

        ABCCourseWareMessage message = ABCCourseWareMessage.obtain(id, title, size,
                liveUrl, getPushTitle(), getPushWeiTalkContent());

        mPresenter.sendMessage(message);

        ABCDotUtil.onEvent("chat_sendCourseware_click");
    }

    /**
     * Marks the whole conversation read when the screen opens.
     */
    private void makeReadMessage() {
        //当前为聊天消息界面，设置当前消息已读
        IMUtil.getInstance().makeReadConversation(conversation);
    }

    // 注册距离感应器
    private void registerProximitySensorListener() {
        // Any failure while getting the power or sensor service, or registering the listener, is
        // only logged, so the screen still works without earpiece switching.
        try {
            mPowerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
            // A proximity wake lock turns the screen off while something is near the sensor; it is
            // only acquired in setScreenOff.
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            // 注册传感器
            mSensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            BuglyLog.e(ChatActivity.class.getSimpleName(), e.getMessage());
        }

    }

    /**
     * Only the connected state is handled: loading is hidden, and initData runs if it has not yet
     * run while connected.
     */
    @Override
    public void onConnectStatusChange(ABCConnectState connectState) {
        if (connectState == ABCConnectState.STATE_CONNECTED) {
            hideLoading();
            if (!isInitData) {
                initData();
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Updates the matching item in the adapter with the changed message.
     */
    @Override
    public void onMessageUpdate(ABCMessage message) {
        mAdapter.updateMessage(new FENLELIOMessage(message));
    }

    /**
     * Live incoming messages pass three filters before display: the target must equal the user's
     * organization id as text, the conversation id and type must match this screen, and recall
     * messages are dropped.
     */
    @Override
    public void onReceived(ABCMessage message, boolean hasMore) {

        if (!TextUtils.equals(message.getTarget(), String.valueOf(userInfo.orgId))) {
            return;
        }

        if (!conversation.getConversationId().equals(message.getConversationId()) || conversation.getConversationType() != message.getConversationType()) {
            return;
        }

        if (message.getMessageContent() != null && message.getMessageContent() instanceof ABCRecallMessage) {
            // TODO 撤回
            return;
        }

        // The history popup sees every message that passes the filters, including group
        // notifications.
        if (chatHistoryPop != null) {
            chatHistoryPop.onReceived(message);
        }

        // Group notifications of type 7 show the notice dialog and type 6 renames the screen with
        // imGroupName; these messages are still added to the list below.
        if (message.getMessageContent() != null && message.getMessageContent() instanceof GroupNotifyMessage) {
            GroupNotifyMessage groupNotifyMessage = (GroupNotifyMessage) message.getMessageContent();
            if (groupNotifyMessage.type == 7) {
                updateGroupNotice(groupNotifyMessage);
            } else if (groupNotifyMessage.type == 6) {
                setTitle(groupNotifyMessage.imGroupName);
            }
        }

        // Adds the message at the newest end, marks it read with no callback, and refreshes the
        // whole list when saveUserCache reports new user data.
        FENLELIOMessage uiMessage = new FENLELIOMessage(message);
        mAdapter.addToStart(uiMessage, canScroll);
        ABCIMClient.getInstance().updateMsgRead(message, null);

        if (mChatHelper.saveUserCache(message)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Notice dialog created on the first notice and reused for later ones.
     */
    private GroupNotifyDialog mGroupNotifyDialog;

    /**
     * Shows the group notice to everyone but its publisher; a masterId that is not a number is
     * caught by the catch block, so no dialog appears.
     */
    private void updateGroupNotice(GroupNotifyMessage groupNotifyMessage) {
        try {

            if (Long.parseLong(groupNotifyMessage.masterId) == currentUserId) {
                return;
            }

            // A new dialog is shown before its content is set; an existing one is updated in
            // place, or reshown if it was dismissed.
            if (mGroupNotifyDialog == null) {
                mGroupNotifyDialog = new GroupNotifyDialog(this, com.norletia.live.wb.R.style.class_dialog);
                mGroupNotifyDialog.show();
                mGroupNotifyDialog.setContent(groupNotifyMessage.imGroupNotice);
            } else {

                if (mGroupNotifyDialog.isShowing()) {
                    mGroupNotifyDialog.setContent(groupNotifyMessage.imGroupNotice);
                } else {
                    mGroupNotifyDialog.show();
                    mGroupNotifyDialog.setContent(groupNotifyMessage.imGroupNotice);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send-state updates for this conversation only; other conversations are ignored.
     */
    @Override
    public void onSendNotify(ABCMessage message) {
        if (!conversation.getConversationId().equals(message.getConversationId()) || conversation.getConversationType() != message.getConversationType()) {
            return;
        }

        // notifyMsg updates the item if the message is already listed or adds it otherwise, so a
        // local echo and its later status change do not appear twice.
        notifyMsg(message);

        // Only successfully sent messages are copied into the history popup.
        if (message.getSendStatus() == ABCSendStatus.SENT) {
            if (chatHistoryPop != null) {
                chatHistoryPop.onReceived(message);
            }
        }

        // The refresh is posted to the list view's queue, in the same order as the update from
        // notifyMsg.
        if (mChatHelper.saveUserCache(message)) {
            mChatView.post(() -> mAdapter.notifyDataSetChanged());
        }

    }

    /**
     * Runs on the list view's queue: finds the item with the same message id and redraws it, or
     * adds the message as newest when no item matches; items without an id never match.
     */
    private void notifyMsg(ABCMessage message) {
        mChatView.post(() -> {
            List<FENLELIOMessage> msgList = mAdapter.getMessageList();
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getMessage().getMessageId() != null && msgList.get(i).getMessage().getMessageId().equals(message.getMessageId())) {
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
            mAdapter.addToStart(new FENLELIOMessage(message), canScroll);
        });
    }


    /**
     * See the scroll listener in initMsgAdapter; starts true so messages that arrive before any
     * scroll are shown.
     */
    private boolean canScroll = true;

    /**
     * Switches voice playback between speaker and earpiece from the proximity reading, but only
     * while no Bluetooth A2DP or wired headset is active.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            if (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn()) {
                return;
            }
            // While audio plays, a reading at the sensor's maximum range passes 0 to the adapter
            // and releases the screen lock; a closer reading passes 2, replays the voice and turns
            // the screen off.
            if (mAdapter.getMediaPlayer().isPlaying()) {
                if (event.values[0] >= mSensor.getMaximumRange()) {
                    mAdapter.setAudioPlayByEarPhone(0);
                    setScreenOn();
                } else {
                    mAdapter.setAudioPlayByEarPhone(2);
                    ABCViewHolderController.getInstance().replayVoice();
                    setScreenOff();
                }
            } else {
                // When nothing plays, any held wake lock is released and dropped so the screen is
                // not kept off.
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.setReferenceCounted(false);
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        } catch (Exception e) {
            BuglyLog.e(ChatActivity.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Turning off reference counting first makes one release free the lock however many times it
     * was acquired; the field is nulled so setScreenOff builds a fresh lock.
     */
    private void setScreenOn() {
        if (null != mWakeLock) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Recreates the wake lock if setScreenOn or onSensorChanged dropped it, then acquires it.
     */
    private void setScreenOff() {
        if (null == mWakeLock) {
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        mWakeLock.acquire();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Never consumes touches.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Image loading hook used by the message list; radis is passed through as given.
     */
    @Override
    public void loadImage(ImageView imageView, String imgUrl, float radis) {
        ImageLoaderUtil.loadMessageImg(imageView, imgUrl, radis);
    }

    /**
     * The current user's avatar comes from the stored profile instead of the message's user data;
     * a null user shows the default avatar.
     */
    @Override
    public void loadAvatarImage(CircleImageView avatarImageView, ABCIUser abcIUser) {
        if (abcIUser != null) {
            if (TextUtils.equals(userInfo.getUid(), abcIUser.getUid())) {
                ImageLoaderUtil.loadImage(avatarImageView, userInfo.getAvatarUrl(), R.drawable.ic_student_default_avatar);
            } else {
                ImageLoaderUtil.loadImage(avatarImageView, abcIUser.getAvatarUrl(), R.drawable.ic_student_default_avatar);
            }
        } else {
            avatarImageView.setImageResource(R.drawable.ic_student_default_avatar);
        }
    }

    /**
     * Creates the presenter with viewGetMsgListener as its view and stores it in mPresenter, which
     * all send and load calls below use.
     */
    @Override
    protected IChatPresenter getPresenter() {
        mPresenter = new ChatPresenter(this, conversation, viewGetMsgListener);
        return mPresenter;
    }

    /**
     * Presenter callbacks for pages, progress, local inserts, group info, hire status and send
     * limits.
     */
    IChatView viewGetMsgListener = new IChatView() {
        @Override
        public void setMessages(long startTime, List<ABCMessage> messageList) {
            // Ends the pull-to-load animation for every page result, including empty ones.
            ptrFrameLayout.refreshComplete();
            if (startTime == -1) {
                mAdapter.clear();
            }

            List<FENLELIOMessage> uiMessages = new ArrayList<>();

            if (messageList != null && messageList.size() > 0) {

                for (ABCMessage message : messageList) {
                    uiMessages.add(new FENLELIOMessage(message));

                    // User info carried by each message is cached for uids not cached yet, so
                    // avatars and names resolve without another lookup.
                    if (message.getMessageContent() != null && message.getMessageContent().getUserInfo() != null) {
                        ABCUserInfo info = message.getMessageContent().getUserInfo();
                        if (!mChatHelper.getUserData().containsKey(info.getUid())) {
                            mChatHelper.saveUserCache(message);
                        }
                    }
                }
                // Older pages are appended at the end, the oldest side; only the first page
                // scrolls to the newest message.
                mAdapter.addToEnd(uiMessages);

                if (startTime == -1) {
                    mAdapter.scrollToBottom();
                }
            } else {

                // An empty first page for an unsubscribed hire-teacher chat gets a local hint
                // message; any empty page marks the history as finished.
                if (startTime == -1 && !mPresenter.getIsSubscribe() && mPresenter.getIsMicroTalkTeacher()) {
                    addHireMessageEvent();
                }
                isNoMore = true;
            }
        }

        // Finds the message by id, stores its progress on the list item and redraws only that row.
        @Override
        public void onSendProgress(ABCMessage message, int progress) {

            List<FENLELIOMessage> messageList = mAdapter.getMessageList();

            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getMessage().getMessageId() != null && messageList.get(i).getMessage().getMessageId().equals(message.getMessageId())) {
                    messageList.get(i).setProgress(progress);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        public void onError(ABCErrorCode abcErrorCode) {
            hideLoading();
        }

        // Local messages from addLocalMessage are shown as newest.
        @Override
        public void insertLocalSuccess(ABCMessage message) {
            mAdapter.addToStart(new FENLELIOMessage(message), canScroll);
        }

        @Override
        public void setFriendDetail(FriendDetailResp detailResp) {

        }

        // Stores the group info in the helper and gives the history popup the ids of the teacher
        // and assistants.
        @Override
        public void onGroupInfoResult(GroupInfoResp.DataBean dataBeanList) {

            if (dataBeanList != null) {
                mChatHelper.setGroupInfo(dataBeanList);
                // With no assistants the list is just the teacher; with assistantIdStr "11,12" and
                // teacherId "10" it becomes "11,12,10", split into three ids.
                String[] assistantId = {dataBeanList.teacherId};

                if (!TextUtils.isEmpty(dataBeanList.assistantIdStr)) {
                    dataBeanList.assistantIdStr += "," + dataBeanList.teacherId;
                    assistantId = dataBeanList.assistantIdStr.split(",");
                }
                chatHistoryPop.setUsers(assistantId);
            }
        }


        /**
         * 展示雇佣信息
         *
         * @param type    类型 0，未雇佣，1，未超时， 2，已超时
         * @param price   单价
         * @param isShow  是否显示
         * @param leftDay 剩余天数
         */
        @Override
        public void showHireTeacherStatus(int type, double price, boolean isShow, int leftDay) {
            // Shows the hire header only when isShow is set; the tag differs from the type, type 2
            // stores 1 and type 1 stores 2, and showHireTeacherPriceDialog treats tags 1 and 2
            // alike.
            hideLoading();
            if (isShow) {
                llHead.setVisibility(View.VISIBLE);
                if (type == 0) {
                    tvHeadLeft.setText(getString(R.string.employ_price_mongth, String.valueOf(price)));
                    tvHeadRight.setText(getString(R.string.hire_now));
                    // The tag on tvHeadRight is read by showHireTeacherPriceDialog to pick the
                    // tracked event; every type sets it there.
                    tvHeadRight.setTag(0);
                } else if (type == 2) {
                    tvHeadLeft.setText(getString(R.string.subscrib_expired));
                    tvHeadRight.setTag(1);
                    tvHeadRight.setText(getString(R.string.renewal_fee));
                } else if (type == 1) {
                    tvHeadLeft.setTextColor(getResources().getColor(com.norletia.sdk.R.color.b2));
                    tvHeadLeft.setText(getString(R.string.subscrib_expired_day, leftDay));
                    tvHeadRight.setTag(2);
                    tvHeadRight.setText(getString(R.string.renewal_fee));
                }

                // Price options are requested only when the header is shown;
                // setMicroTalkTeacherPrices then makes the right header text open them.
                mPresenter.getMicroTalkTeacherPriceDetail();
            }
            // This is where a private chat loads its first page, since initData only asked for the
            // hire setting.
            if (mAdapter.getItemCount() == 0) {
                getMessages(-1);
            }
        }

        // Builds the price adapter once and replaces its data on each call.
        @Override
        public void setMicroTalkTeacherPrices(List<HirePriceMo> microTalkTeacherPrices) {

            if (hirePriceAdapter == null) {
                // Picking a price closes the dialog, fills the teacher id and name from this
                // conversation and opens payment; a non-numeric conversation id ends in the empty
                // catch, so payment does not start.
                hirePriceAdapter = new SubscribeAdapter((view, position) -> {
                    try {
                        hireTeacherPriceDialog.dismiss();
                        HirePriceMo priceMo = (HirePriceMo) hirePriceAdapter.getData().get(position);
                        priceMo.teacherId = Long.parseLong(conversation.getConversationId());
                        priceMo.teacherName = conversation.getConversationTitle();
                        PayActivity.startPayActivity(ChatActivity.this, PAY_REQUEST_CODE, priceMo);
                    } catch (Exception e) {
                    }
                });
            }

            hirePriceAdapter.update(microTalkTeacherPrices);


            // The header button opens the price dialog only after prices have arrived.
            tvHeadRight.setOnClickListener(v -> showHireTeacherPriceDialog());
        }

        @Override
        public void onGetMicroTalkTeacherPricesError(Object... param) {

            hideLoading();

        }

        @Override
        public void getHireTeacherSettingError() {
            hideLoading();
        }

        // Shows or hides the input bar by chat permission, hiding the soft keyboard first when
        // chatting is not allowed.
        @Override
        public void setSendMsgStatusChange(boolean isCanChat) {
            if (isCanChat) {
                mChatInputView.setInputViewVisibility(View.VISIBLE);
            } else {
                KeyboardUtils.hideSoftInput(ChatActivity.this);
                mChatInputView.setInputViewVisibility(View.GONE);
            }
        }

        // Adds a local hint after the first message and a limit notice when the count equals
        // maxCount; with maxCount 1 only the first hint appears.
        @Override
        public void setSendMsgNumber(int number, int maxCount) {

            if (number == 1) {
                addHireMessageTipsMsg();
            } else if (number == maxCount) {
                addMsgMaxLengEvent();
            }
        }
    };

    /**
     * RxBus event on the main thread when the organization changes; a non-null message closes the
     * chat unless ignoreAgency is set.
     */
    @Subscribe(
            tags = {@Tag("system_change_agency")},
            thread = EventThread.MAIN_THREAD
    )
    public void onChangeAgency(SystemMessage message) {
        if (!ignoreAgency) {
            if (message != null) {
                ToastUtils.showShort(R.string.current_org_is_change);
                finish();
            }
        }
    }

    /**
     * If the main screen was never created, as when opened from a notification, launches the
     * splash screen by action name before leaving.
     */
    @Override
    public void onBackPressed() {
        if (!BaseApiApp.getInstance().getMainIsCreate()) {
            Intent intent = new Intent(getPackageName() + ".SplashActivity");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Undoes every registration from onCreate; the null checks cover the early finish in onCreate,
     * where the receiver, sensor, adapter and popup were never created.
     */
    @Override
    protected void onDestroy() {

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mAdapter != null) {
            mAdapter.release();
        }
        if (chatHistoryPop != null) {
            chatHistoryPop.release();
        }

        // Removing the IM listeners stops callbacks reaching this destroyed screen, and the flag
        // below tells IMUtil no chat screen is shown.
        ABCIMClient.getInstance().unRegisterOnReceiveListener(this);
        ABCIMClient.getInstance().unRegisterOnSendNotifyListener(this);
        ABCIMClient.getInstance().unRegisterOnMessageNotifyListener(this);
        ABCIMClient.getInstance().unRegisterOnConnectListener(this);
        RxBus.get().unregister(this);

        IMUtil.getInstance().setChatActivityIsShow(false);
        super.onDestroy();
    }

    /**
     * Panel opened: records it for the list touch handler and keeps the newest message in view.
     */
    @Override
    public void OnFuncPop(int height) {
        isShowFunLayout = true;
        scrollToBottom();
    }

    /**
     * Requests layout first and posts the scroll so it runs after the new layout; position 0 is
     * the newest message.
     */
    private void scrollToBottom() {
        mChatView.requestLayout();
        mChatView.post(() ->
                mChatView.scrollToPosition(0));
    }

    /**
     * Panel closed: list touches no longer need to reset the input.
     */
    @Override
    public void OnFuncClose() {
        isShowFunLayout = false;
    }

    /**
     * For request code 4098 a granted permission opens function view 2, the voice recorder; a
     * denial shows the settings dialog instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 4098) {
            mChatInputView.toggleFuncView(2);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 4098) {
            mChatInputView.showPermissionSettingDialog(R.string.abc_permission_audio_recoding_granted);
        }
    }


    /**
     * These three helpers add local event messages through the presenter, which reports back
     * through insertLocalSuccess.
     */
    private void addHireMessageTipsMsg() {
        ABCEventMessage tipsMessage = new ABCEventMessage();
        tipsMessage.setContent(getString(R.string.no_hire_teacher_tips));
        mPresenter.addLocalMessage(tipsMessage);
    }

    private void addMsgMaxLengEvent() {
        ABCEventMessage tipsMessage = new ABCEventMessage();
        tipsMessage.setContent(getString(R.string.msg_max_length));
        mPresenter.addLocalMessage(tipsMessage);
    }

    private void addHireMessageEvent() {
        ABCEventMessage eventMessage = new ABCEventMessage();
        eventMessage.setContent(getString(R.string.hire_now_tip_im));
        mPresenter.addLocalMessage(eventMessage);
    }

    /**
     * Price dialog, its adapter and the payment success dialog, each created on first use.
     */
    private CommonTitleDialog hireTeacherPriceDialog;
    private SubscribeAdapter hirePriceAdapter;//价格列表
    private Dialog subscribeSuccess;

    /**
     * Logs an event by the header tag (0 hire, 1 or 2 renew, no tag counts as hire), then builds
     * the dialog once prices exist and shows it if it is hidden.
     */
    private void showHireTeacherPriceDialog() {
        if (tvHeadRight.getTag() != null) {
            int type = (int) tvHeadRight.getTag();
            switch (type) {
                case 0:
                    ABCDotUtil.onEvent("chat_lijipinyong_click");
                    break;
                case 1:
                case 2:
                    ABCDotUtil.onEvent("chat_xufei_click");
                    break;
            }
        } else {
            ABCDotUtil.onEvent("chat_lijipinyong_click");
        }
        // Without an adapter no dialog is built, so a tap before prices arrive shows nothing.
        if (hireTeacherPriceDialog == null && hirePriceAdapter != null) {
            hireTeacherPriceDialog = new CommonTitleDialog(this);
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerView.setAdapter(hirePriceAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            hireTeacherPriceDialog.setContentView(recyclerView);
            hireTeacherPriceDialog.setGravity(Gravity.BOTTOM);
            hireTeacherPriceDialog.setTitle(getString(R.string.hire_confir));
        }

        if (hireTeacherPriceDialog != null && !hireTeacherPriceDialog.isShowing()) {
            hireTeacherPriceDialog.show();
        }
    }

    /**
     * Attachment menu taps: position 0 picks from the gallery and position 1 takes a photo, both
     * handled by the base class; returning true marks the tap handled and other positions return
     * false.
     */
    @Override
    public boolean onItemClick(int position) {
        if (position == 0) {
            //图片
            onPickFromGallery();
            ABCDotUtil.onEvent(this, "chat_send_img");
            return true;
        } else if (position == 1) {
            //拍照
            onPickFromCapture();
            ABCDotUtil.onEvent(this, "chat_send_take_photo");
            return true;
        }
        return false;
    }

    /**
     * Remaining listener callbacks are left empty on this screen.
     */
    @Override
    public void onFail(int i) {
    }

    @Override
    public void onMessageDel(Long... longs) {

    }

    @Override
    public void onReceivedRoomMsg(ABCRoomMessage abcRoomMessage) {

    }

    @Override
    public void onSyncEnd() {

    }

}
