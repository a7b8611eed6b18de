/*
 * Shows one contact's profile and switches its action buttons between add, chat/delete and
 * agree/reject, based on the friend-detail query result and the launch mode. Launchers put the
 * friend id, apply id, list position and mode into the Intent, and initData copies them into
 * fields. onResume asks the presenter for the friend detail, and every presenter result comes back
 * through onSuccess, keyed by the TYPE_ code in values[0]. Delete and chat go through the
 * presenter first and then to the IM client. There getConversion looks up the private
 * conversation, then either removes it or opens ChatActivity, creating the conversation when none
 * exists.
 */
package com.norletia.imkit.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.mo.im.ContactMo;
import com.abc.agency.baseapi.resp.im.FriendDetailResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.agency.baseui.utils.resultback.ResultBack;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ContactPresenter;
import com.norletia.imkit.ui.ChatActivity;
import com.norletia.imkit.ui.widget.ExpandableTextView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 联系人信息界面
 */

public class ContactInfoActivity extends ActionBarActivity<ContactPresenter> {

    /**
     * Each presenter call is given one of these codes, and onSuccess reads it back from values[0]
     * to know which request finished; TYPE_AGREE and TYPE_REJECT have no branch there, so their
     * results are ignored.
     */
    public static final int TYPE_QUERY = 0;//请求接口
    public static final int TYPE_ADD = 1;//添加到联系人
    public static final int TYPE_REMOVE = 2;//删除联系人
    public static final int TYPE_AGREE = 3;//同意请求
    public static final int TYPE_REJECT = 4;//拒绝请求
    public static final int TYPE_PERMISSION = 5;//权限获取
    /**
     * Intent extra keys shared by both launchers and initData; CONTACT_POS is also written back in
     * the result Intent by backResult.
     */
    public static final String APPLY_ID = "apply_id";
    public static final String CONTACT_FRIEND_ID = "friend_id";
    public static final String CONTACT_MODE = "contact_mode";
    public static final String CONTACT_POS = "contact_pos";
    /**
     * Only MODE_APPLY and MODE_PRIVATE are compared against mContactMode; any other value,
     * MODE_INFO included, gets the plain add-button layout when the contact is not a friend.
     */
    public final static int MODE_APPLY = 0;//申请模式 处理同意还是拒绝
    public final static int MODE_INFO = 1;//新的朋友+添加
    /*私聊模式*/
    public final static int MODE_PRIVATE = 2;
    CircleImageView cirPortrait;
    TextView tvName;
    ExpandableTextView expandableTextView;
    Button btnAdd;
    Button btnChat;
    Button btnDelete;
    Button btnAgree;
    Button btnReject;
    private int mContactMode;
    /**
     * Echoed back to the caller in backResult so it can tell which list row changed; stays -1 when
     * the first launcher is used, since that one sets no position.
     */
    private int mContactPos;
    private long mApplyId;
    private long mFriendId;
    /**
     * Null until the first TYPE_QUERY success and replaced on every later query, which is why each
     * click handler checks it before acting.
     */
    private ContactMo mContactMo;

    @Override
    protected ContactPresenter getPresenter() {
        return new ContactPresenter(this);
    }

    /**
     * Plain start with no result delivery, so a later setResult from this screen reaches no
     * callback.
     */
    public static void startContactInfoActivity(Activity activity, int mode, long applyId, long friendId) {
        Intent intent = new Intent(activity, ContactInfoActivity.class);
        intent.putExtra(CONTACT_FRIEND_ID, friendId);
        intent.putExtra(APPLY_ID, applyId);
        intent.putExtra(CONTACT_MODE, mode);
        activity.startActivity(intent);
    }

    /**
     * ResultBack passes the result to the callback; RESULT_OK is set either when the chat button
     * finishes in MODE_PRIVATE or when backResult runs after a delete.
     */
    public static void startContactInfoActivity(Activity activity, int mode, int pos, long FriendId, ResultBack.Callback callback) {
        Intent intent = new Intent(activity, ContactInfoActivity.class);
        intent.putExtra(CONTACT_FRIEND_ID, FriendId);
        intent.putExtra(CONTACT_POS, pos);
        intent.putExtra(CONTACT_MODE, mode);
        ResultBack resultBack = new ResultBack(activity);
        resultBack.startForResult(intent, callback);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contact_info);
        initView();
        initData();
        initListener();
        // The detail request is not sent here but in onResume, which follows onCreate, so the
        // loading state covers that first query.
        showContentLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from ChatActivity or the home page reloads the
        // contact and recomputes the buttons; mFriendId is -1 when the extra was absent.
        mPresenter.queryFriendDetail(TYPE_QUERY, mFriendId);

    }

    private void initView() {
        cirPortrait = (CircleImageView) getView(R.id.cir_portrait);
        // This id comes from a different R class than the other views in the same layout.
        tvName = (TextView) getView(com.norletia.live.wb.R.id.tv_name);
        expandableTextView = (ExpandableTextView) getView(R.id.expand_text_view);
        btnAdd = (Button) getView(R.id.btn_add);
        btnChat = (Button) getView(R.id.btn_chat);
        btnDelete = (Button) getView(R.id.btn_delete);
        btnAgree = (Button) getView(R.id.btn_agree);
        btnReject = (Button) getView(R.id.btn_reject);
        showBackIcon();
        setTitle(R.string.new_friend_info);
    }

    private void initData() {
        // Every missing extra becomes -1, which matches none of the MODE_ values.
        mContactPos = getIntent().getIntExtra(CONTACT_POS, -1);
        mApplyId = getIntent().getLongExtra(APPLY_ID, -1);
        mFriendId = getIntent().getLongExtra(CONTACT_FRIEND_ID, -1);
        mContactMode = getIntent().getIntExtra(CONTACT_MODE, -1);
    }
    private void initListener() {
        cirPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile page opens only for contacts whose userType is 1; other taps do
                // nothing.
                if (mContactMo != null && mContactMo.userType == 1)
                    HomePageActivity.startHomePageActivity(ContactInfoActivity.this, mContactMo.id, false);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactMo != null)
                    mPresenter.addFriendById(TYPE_ADD, mFriendId);
            }
        });

        btnChat.setOnClickListener(v -> {
            if (mContactMo != null) {
                // In MODE_PRIVATE the chat button returns RESULT_OK and closes this screen instead
                // of opening another ChatActivity.
                if (mContactMode == MODE_PRIVATE) {//私聊进来的直接结束
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // On success onSuccess routes TYPE_PERMISSION to getConversion, which opens
                    // the chat.
                    mPresenter.queryImPermission(TYPE_PERMISSION, mFriendId);
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only from onConfirm. Its success leads, through
                // onSuccess and getConversion, to removing the local conversation and then to
                // backResult.
                new CommonDialog(ContactInfoActivity.this, 1, getString(R.string.contact_delete_str), "", getString(R.string.cancel), getString(R.string.confirm_str), new CommonDialog.DialogListner() {
                    @Override
                    public void onConfirm() {
                        if (mContactMo != null)
                            mPresenter.deleteContact(TYPE_REMOVE, String.valueOf(mFriendId));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactMo != null) {
                    // Status 2 means agree and 3 means reject. The buttons switch at once, without
                    // waiting for the presenter's answer, and the success toast is shown before
                    // any reply arrives.
                    mPresenter.updateApplyStatus(TYPE_AGREE, mApplyId, mContactMo.id, 2);
                    ToastUtils.showShort(R.string.contact_add_success);
                    btnAgree.setVisibility(View.GONE);
                    btnReject.setVisibility(View.GONE);
                    btnChat.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContactMo != null) {
                    // After a reject the add button is shown, so the user can still send a request
                    // later.
                    mPresenter.updateApplyStatus(TYPE_REJECT, mApplyId, mContactMo.id, 3);
                    btnAgree.setVisibility(View.GONE);
                    btnReject.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    /**
     * Acts only while the IM client reports STATE_CONNECTED; otherwise it returns without any
     * callback, so neither the chat nor backResult follows.
     */
    private void getConversion(int type, String conversationId, ConversationType conversationType) {

        ABCConnectState connectState = ABCIMClient.getInstance().getConnectState();
        if (connectState == ABCConnectState.STATE_CONNECTED) {
            ABCIMClient.getInstance().getConversation(conversationType, conversationId, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation data) {
                    // A found conversation is removed for TYPE_REMOVE or opened for
                    // TYPE_PERMISSION; other type values do nothing.
                    if (null != data) {
                        if (type == TYPE_REMOVE) {
                            delConversations(data);
                        } else if (type == TYPE_PERMISSION) {
                            Intent intent = new Intent(ContactInfoActivity.this, ChatActivity.class);
                            intent.putExtra("ABCConversation", data);
                            UserMo userMo = SharePreferencesUtil.getInstance(ContactInfoActivity.this).getUserMo();
                            intent.putExtra("AbcUserInfo", userMo);
                            startActivity(intent);
                        }
                    } else {
                        // With no local conversation there is nothing to remove, so delete goes
                        // straight to backResult; for any other type the conversation is created
                        // first.
                        if (type == TYPE_REMOVE) {
                            backResult();
                        } else {
                            doCreateConversation(conversationId, conversationType);
                        }
                    }
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {
                    // Lookup errors are logged and then handled as no local conversation: for
                    // TYPE_REMOVE the server delete already succeeded, so it is still reported
                    // through backResult; otherwise the conversation is created.
                    LogUtils.i("pq","abcErrorCode"+abcErrorCode);
                    if (type == TYPE_REMOVE) {
                        backResult();
                    } else {
                        doCreateConversation(conversationId, conversationType);
                    }
                }
            });
        }
    }
    /**
     * 创建会话
     */
    private void doCreateConversation(String conversationId, ConversationType type) {
        // Builds the conversation from mContactMo's nickname and avatar, so it must run after a
        // successful query. The target is taken from the stored user, or left empty when no user
        // is stored.
        ABCIMClient instance = ABCIMClient.getInstance();
        ABCConnectState connectState = instance.getConnectState();
        if (connectState == ABCConnectState.STATE_CONNECTED) {
            ABCConversation abcConversation = new ABCConversation();
            UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
            abcConversation.setConversationId(conversationId);
            abcConversation.setConversationTitle(mContactMo.nickName);
            abcConversation.setTime(System.currentTimeMillis());
            abcConversation.setPortraitUrl(mContactMo.avatarUrl);
            abcConversation.setTarget(userMo != null ? userMo.getTarget() : "");
            abcConversation.setConversationType(type);
            instance.createOrUpdateConversation(abcConversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation data) {
                    // The conversation returned by the client is passed on, not the locally built
                    // one.
                    Intent intent = new Intent(ContactInfoActivity.this, ChatActivity.class);
                    intent.putExtra("ABCConversation", data);
                    intent.putExtra("AbcUserInfo", userMo);
                    startActivity(intent);
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {

                }
            });
        }


    }
    /**
     * Removes by type, id and target taken from the looked-up conversation; backResult runs
     * whether or not the removal succeeds, since the server delete already succeeded.
     */
    private void delConversations(ABCConversation abcConversation) {
        ABCIMClient.getInstance().removeConversation(abcConversation.getConversationType(), abcConversation.getConversationId(), abcConversation.getTarget(), new ABCResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                backResult();
            }

            @Override
            public void onError(ABCErrorCode abcErrorCode) {
                backResult();
            }
        });
    }

    @Override
    public void onSuccess(Object... values) {
        super.onSuccess(values);
        // values[0] is always the TYPE_ code; for TYPE_QUERY, values[1] is the FriendDetailResp.
        int type = (int) values[0];
        if (type == TYPE_QUERY) {
            mContactMo = ((FriendDetailResp) values[1]).data;
            if (mContactMo != null) {
                ImageLoaderUtil.loadImage(cirPortrait, mContactMo.avatarUrl, R.drawable.ic_student_default_avatar);
                tvName.setText(mContactMo.nickName);
                expandableTextView.setText(mContactMo.sign);
                // Button visibility changes only when the contact is not the logged-in user; on
                // one's own profile the layout defaults stay.
                if (mContactMo.id != SharePreferencesUtil.getInstance(this).getUserMo().id) {
                    // Order matters: an existing friend always gets chat/delete, even in
                    // MODE_APPLY; agree/reject shows only for non-friends opened in apply mode.
                    if (mContactMo.currentMyFriend) {
                        btnAdd.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                        btnChat.setVisibility(View.VISIBLE);
                        btnAgree.setVisibility(View.GONE);
                        btnReject.setVisibility(View.GONE);
                    } else if (mContactMode == MODE_APPLY) {
                        btnAdd.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                        btnAgree.setVisibility(View.VISIBLE);
                        btnReject.setVisibility(View.VISIBLE);
                    } else {
                        btnAdd.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                        btnAgree.setVisibility(View.GONE);
                        btnReject.setVisibility(View.GONE);
                    }
                }
            }
        } else if (type == TYPE_ADD) {
            ToastUtils.showShort(R.string.send_success);
        } else if (type==TYPE_REMOVE) {//删除
            // In a private conversation the contact's id serves as the conversation id, both for
            // removal and for opening the chat.
            getConversion(TYPE_REMOVE,mContactMo.getId(), ConversationType.PRIVATE);
        }else if (type==TYPE_PERMISSION){//权限获取
            getConversion(TYPE_PERMISSION,mContactMo.getId(), ConversationType.PRIVATE);
        }
    }

    /**
     * Sets RESULT_OK with the stored position and shows the non-friend buttons. It also clears
     * currentMyFriend locally; the next onResume query replaces mContactMo anyway.
     */
    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra(CONTACT_POS, mContactPos);
        setResult(RESULT_OK, intent);
        btnAdd.setVisibility(View.VISIBLE);
        btnChat.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        mContactMo.currentMyFriend = false;
    }
}
