/*
 * Shows and edits the settings of one group chat: its name, avatar, QR code, notice, members, pin
 * and do-not-disturb switches, and lets the user clear history, leave or dissolve the group. A
 * caller starts it through startChatGroupDetailActivity with a parcelled conversation whose id is
 * the numeric group id. onCreate wires the views, and each onResume resyncs the switches from
 * local state and asks the presenter for group info and the member list. Replies come back through
 * onSuccess and onError, tagged in objects[0] with the type code used for the request. The
 * continueCheck flag lets code revert a switch without sending the change again.
 */
package com.norletia.imkit.ui.chatdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.resp.im.GroupMemberResp;
import com.abc.agency.baseapi.util.ABCDotUtil;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.activity.AssistantListActivity;
import com.abc.agency.baseui.ui.widget.ArrowItemView;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.agency.baseui.utils.resultback.ResultBack;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.norletia.imkit.ui.contact.ContactActivity;
import com.norletia.imkit.ui.contact.ContactInfoActivity;
import com.norletia.imkit.util.IMUtil;

/**
 * 说明:群设置,查看群成员
 */

public class ChatGroupDetailActivity extends ActionBarActivity<ChatDetailPresenter>
        implements View.OnClickListener {
    /**
     * Request tags handed to the presenter and read back from objects[0] in onSuccess and onError
     * to tell which call answered.
     */
    private static final int TYPE_GROUP_INFO = 0;
    private static final int TYPE_GROUP_DISSOLVE = 1;
    private static final int TYPE_GROUP_LEAVE = 2;
    private static final int TYPE_GROUP_MEMBER = 3;
    public static final int SETTING_GROUP_IS_TOP_TYPE = 4;//是否置顶
    /**
     * Also serves as the request tag for the do-not-disturb call, so onError can recognise that
     * failure and revert the switch.
     */
    public static final int SETTING_DISTURB_STATUS = 5;//是否免打扰
    /**
     * Intent extra key under which the launcher puts the ABCConversation parcel.
     */
    public static final String IM_GROUP_CONVERSATION = "im_group_conversation";
    /**
     * Result extra set to true after the conversation history has been cleared.
     */
    public static final String RESULT_CLEAR_MSG = "result_clear_msg";
    /**
     * The more-members row appears only when the list has more than this many members: 44 members
     * shows it, 43 does not.
     */
    private static final int MAX_SHOW_MENBER = 43;

    GroupMembersView viewGroupMember;
    ArrowItemView arrowGroupName;
    ArrowItemView arrowGroupPortrait;
    ArrowItemView arrowGroupQrcode;
    ArrowItemView arrowGroupNotice;
    ArrowItemView arrowGroupFile;
    ArrowItemView arrowGroupNodisturb;
    ArrowItemView arrowGroupMsgclear;
    LinearLayout llMoreMembers;
    TextView tvGroupDissolve;
    ArrowItemView arrowGroupTop;
    ArrowItemView arrowGroupUseName;
    ArrowItemView arrowAssistant;
    private ABCConversation mConversation;
    /**
     * One-shot skip flag shared by both switch listeners; when true, the next checked-change event
     * is swallowed and the flag goes back to false.
     */
    private boolean continueCheck = false;
    /**
     * Null until the first group-info reply arrives, so click handlers that need group data check
     * it first.
     */
    private GroupInfoResp mGroupInfoResp;
    /**
     * Numeric form of the conversation id, used for every presenter call and every child screen.
     */
    private long mImGroupId;

    /**
     * @param activity
     * @param ABCConversation
     * @param callback        内部处理一些UI
     */
    public static void startChatGroupDetailActivity(Activity activity,
                                                    ABCConversation ABCConversation,
                                                    ResultBack.Callback callback) {
        Intent intent = new Intent(activity, ChatGroupDetailActivity.class);
        intent.putExtra(IM_GROUP_CONVERSATION, ABCConversation);
        // ResultBack starts the intent for a result and hands that result to callback, including
        // the RESULT_OK set after clearing history, leaving or dissolving.
        ResultBack resultBack = new ResultBack(activity);
        resultBack.startForResult(intent, callback);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_group_detail);
        ButterKnife.bind(this);
        // The conversation must be present in the intent, because initData dereferences it
        // straight away.
        mConversation = getIntent().getParcelableExtra(IM_GROUP_CONVERSATION);
        initView();
        initData();
        // Only the loading state is shown here; the data requests are sent from onResume, which
        // runs after onCreate.
        showContentLoading();
    }

    private void initView() {
        viewGroupMember = (GroupMembersView) getView(R.id.view_group_member);
        llMoreMembers = (LinearLayout) getView(R.id.ll_more_members);
        arrowGroupName = (ArrowItemView) getView(R.id.arrow_group_name);
        arrowGroupPortrait = (ArrowItemView) getView(R.id.arrow_group_portrait);
        arrowGroupQrcode = (ArrowItemView) getView(R.id.arrow_group_qrcode);
        arrowGroupNotice = (ArrowItemView) getView(R.id.arrow_group_notice);
        arrowGroupFile = (ArrowItemView) getView(R.id.arrow_group_file);
        arrowGroupNodisturb = (ArrowItemView) getView(R.id.arrow_group_nodisturb);
        arrowGroupMsgclear = (ArrowItemView) getView(R.id.arrow_group_msgclear);
        tvGroupDissolve = (TextView) getView(R.id.tv_group_dissolve);
        arrowGroupTop = (ArrowItemView) getView(R.id.arrow_group_top);
        arrowGroupUseName = (ArrowItemView) getView(R.id.arrow_group_use_name);
        arrowAssistant = (ArrowItemView) getView(R.id.arrow_assistant);
        showBackIcon();
        setTitle(R.string.chat_detail);
    }

    private void initData() {
        llMoreMembers.setOnClickListener(this);
        arrowGroupName.setOnClickListener(this);
        arrowGroupPortrait.setOnClickListener(this);
        arrowGroupQrcode.setOnClickListener(this);
        arrowGroupNotice.setOnClickListener(this);
        arrowGroupFile.setOnClickListener(this);
        arrowGroupNodisturb.setOnClickListener(this);
        arrowGroupMsgclear.setOnClickListener(this);
        tvGroupDissolve.setOnClickListener(this);
        arrowGroupUseName.setOnClickListener(this);
        arrowAssistant.setOnClickListener(this);
        // Both rows are turned into switches before initListener attaches change listeners to
        // them.
        arrowGroupTop.showSwitchBtn();
        arrowGroupNodisturb.showSwitchBtn();
        initListener();

        // The conversation id must be a decimal string, e.g. "1024" gives group id 1024; any other
        // text makes parseLong throw and the screen fails to open.
        mImGroupId = Long.parseLong(mConversation.getConversationId());

    }

    private void initListener() {

        arrowGroupTop.getSwitchBtn().setOnCheckedChangeListener((view, isChecked) -> {
            // Set by onError just before it reverts a switch, so that programmatic change does not
            // trigger another request.
            if (continueCheck) {
                continueCheck = !continueCheck;
                return;
            }
            // Pinning is stored only through the IM client; no presenter call is made for it.
            changeLocal(isChecked);

        });
        arrowGroupNodisturb.getSwitchBtn().setOnCheckedChangeListener((view, isChecked) -> {
            if (continueCheck) {
                continueCheck = !continueCheck;
                return;
            }
            // Sends 1 when the switch turns on and 0 when it turns off; if the request fails,
            // onError flips the switch back.
            mPresenter.setConversionSetting(SETTING_DISTURB_STATUS,
                    mConversation.getConversationType(), mConversation.getConversationId(),
                    2, isChecked ? 1 : 0, "");
        });

        viewGroupMember.setOnMemberListener(new GroupMembersView.OnMemberListener() {
            @Override
            public void onMemberAddClick() {
                // Adding and removing both go through the contact screen, told apart by mode 3 for
                // add and 2 for remove, and scoped to this group id.
                ContactActivity.startContactActivity(ChatGroupDetailActivity.this, ContactActivity.MODE_ADD, mImGroupId);
            }

            @Override
            public void onMemberRemoveClick() {
                ContactActivity.startContactActivity(ChatGroupDetailActivity.this, ContactActivity.MODE_REMOVE, mImGroupId);
            }

            @Override
            public void onMemberInfoClick(GroupMemberMo groupMemberMo) {
                // Opens the tapped member's profile by the member's id.
                ContactInfoActivity.startContactInfoActivity(ChatGroupDetailActivity.this, ContactInfoActivity.MODE_INFO, -1L, groupMemberMo.id);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the switches and nickname reflect changes made in child screens
        // such as the group nickname editor.
        refreshSetting();
        // Info and members are fetched again on every resume, so edits made in the name, avatar or
        // member screens appear on return.
        mPresenter.queryGroupInfo(TYPE_GROUP_INFO, mImGroupId, false);
        mPresenter.listGroupMembers(TYPE_GROUP_MEMBER, mImGroupId, false);
    }

    private void refreshSetting() {
        // Clears any pending skip, so a stale flag left by an earlier revert cannot swallow a real
        // user toggle.
        continueCheck = false;
        arrowGroupTop.getSwitchBtn().setChecked(mConversation.getIsTop());
        // Do-not-disturb state is read from IMUtil's local record rather than from the group-info
        // reply.
        arrowGroupNodisturb.getSwitchBtn().setChecked(IMUtil.getInstance().isDisturb(mConversation.getConversationId(), mConversation.getConversationType()));
        //群昵称
        String groupNickName = IMUtil.getInstance().getGroupNickName(mConversation.getConversationId());
        if (TextUtils.isEmpty(groupNickName)) {//没有群昵称,使用自己的
            groupNickName = IMUtil.getInstance().getUserInfo().getDisplayName();
        }
        arrowGroupUseName.setTvContent(groupNickName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_more_members) {
            GroupMemberActivity.startGroupMemberActivity(this, mImGroupId);
        } else if (id == R.id.arrow_group_name) {
            // The name, avatar, QR code and notice rows do nothing until group info has loaded,
            // since each child screen needs fields from it.
            if (mGroupInfoResp != null && mGroupInfoResp.data != null) {
                GroupNameActivity.startGroupNameActivity(this, mImGroupId, mGroupInfoResp.data.masterId, mGroupInfoResp.data.title);
            }
        } else if (id == R.id.arrow_group_portrait) {
            if (mGroupInfoResp != null && mGroupInfoResp.data != null) {
                GroupAvatarActivity.startGroupAvatarActivity(this, mImGroupId, mGroupInfoResp.data.masterId, mGroupInfoResp.data.avatarUrl);
            }
        } else if (id == R.id.arrow_group_qrcode) {
            if (mGroupInfoResp != null && mGroupInfoResp.data != null) {
                GroupQrCodeActivity.startGroupQrCodeActivity(this, mImGroupId, mGroupInfoResp.data);
            }
            // The tap is logged even when group info is not loaded yet and nothing opens.
            ABCDotUtil.onEvent(this, "chat_group_qrcode");
        } else if (id == R.id.arrow_group_notice) {
            if (mGroupInfoResp != null && mGroupInfoResp.data != null) {
                GroupAfficheActivity.startGroupAfficheActivity(this, mImGroupId, true, mGroupInfoResp.data.notice);
            }
        } else if (id == R.id.arrow_group_msgclear) {
            new CommonDialog(this, 1, getString(R.string.msg_clear_str), "",
                    getString(R.string.cancel), getString(R.string.confirm_str), new CommonDialog.DialogListner() {

                @Override
                public void onConfirm() {
                    cleanMsgForConversion();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else if (id == R.id.tv_group_dissolve) {
            // Defaults to not master, so before group info loads the button offers leaving rather
            // than dissolving.
            boolean isMaster = false;
            if (mGroupInfoResp != null && mGroupInfoResp.data != null)
                isMaster = mGroupInfoResp.data.masterId == SharePreferencesUtil.getInstance(this).getUserMo().id;

            if (isMaster) {
                new CommonDialog(this, 1, getString(R.string.group_dissolve_str), "",
                        getString(R.string.cancel), getString(R.string.confirm_str), new CommonDialog.DialogListner() {

                    @Override
                    public void onConfirm() {
                        mPresenter.dissolveGroup(TYPE_GROUP_DISSOLVE, mImGroupId);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            } else {
                new CommonDialog(this, 1, getString(R.string.group_leave_str), "",
                        getString(R.string.cancel), getString(R.string.confirm_str), new CommonDialog.DialogListner() {
                    @Override
                    public void onConfirm() {
                        mPresenter.leaveGroup(TYPE_GROUP_LEAVE, mImGroupId);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        } else if (id == R.id.arrow_group_use_name) {
            String groupNickName = IMUtil.getInstance().getGroupNickName(mConversation.getConversationId());
            // Passes the stored nickname, which may be empty, to the editor; the fallback to the
            // display name applies only to the row label.
            ChatUserGroupName.startGroupUserNameActivity(this, mConversation.getConversationId(), groupNickName);
        } else if (id == R.id.arrow_assistant) {
            AssistantListActivity.startAssistantListActivity(this, mImGroupId);
        }
    }

    /**
     * 清空会话消息
     */
    private void cleanMsgForConversion() {
        if (mConversation != null) {
            // With a null conversation nothing is cleared and no result is set.
            ABCIMClient.getInstance().clearMessages(mConversation.getConversationType(), mConversation.getConversationId(), new ABCResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_CLEAR_MSG, true);
                    // The screen stays open, so the caller sees the cleared flag only once the
                    // user leaves; on error no result is set.
                    setResult(RESULT_OK, intent);
                }

                @Override
                public void onError(ABCErrorCode code) {

                }
            });
        }
    }

    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        // Replies that arrive after finish() are dropped, so views of a closing screen are not
        // touched.
        if (isFinishing()) {
            return;
        }
        int type = (int) objects[0];
        switch (type) {
            case TYPE_GROUP_INFO:
                // objects[1] carries the typed response, and its data field is read here without a
                // null check.
                GroupInfoResp groupInfoResp = (GroupInfoResp) objects[1];
                mGroupInfoResp = groupInfoResp;
                arrowGroupName.setTvContent(groupInfoResp.data.title);
                ImageLoaderUtil.loadImage(arrowGroupPortrait.getContentImage(), groupInfoResp.data.avatarUrl, R.drawable.ic_student_default_avatar);
                ImageLoaderUtil.loadImage(arrowGroupQrcode.getContentImage(), groupInfoResp.data.qrCodeUrl);

                if (mConversation != null) {
                    // Keeps the passed-in conversation's title and avatar in step with the latest
                    // group info.
                    mConversation.setPortraitUrl(groupInfoResp.data.avatarUrl);
                    mConversation.setConversationTitle(groupInfoResp.data.title);
                }

                UserMo userMo = SharePreferencesUtil.getInstance(this).getUserMo();
                // Course-assistant groups always show the remove icon; in other groups a
                // non-master gets the leave label and no remove icon, while the master keeps the
                // layout defaults.
                if (mGroupInfoResp.data.isCourseAssistant == 1) {
                    viewGroupMember.setHideRemoveIcon(false);
                } else {
                    if (mGroupInfoResp.data.masterId != userMo.id) {
                        tvGroupDissolve.setText(R.string.leave_group);
                        viewGroupMember.setHideRemoveIcon(true);
                    }
                }

                viewGroupMember.setMasterId(mGroupInfoResp.data.masterId);

                // The assistant row is shown only to the master of a class course group; a master
                // whose group has isClassCourseGroup 0 still does not see it.
                if (mGroupInfoResp.data.masterId == userMo.id && mGroupInfoResp.data.isClassCourseGroup != 0) {
                    arrowAssistant.setVisibility(View.VISIBLE);
                } else {
                    arrowAssistant.setVisibility(View.GONE);
                }

                break;
            case TYPE_GROUP_DISSOLVE:
            case TYPE_GROUP_LEAVE:
                if (mConversation != null) {
                    //删除本地缓存会话
                    delConversations(mConversation);
                }
                break;
            case TYPE_GROUP_MEMBER:
                GroupMemberResp groupMemberResp = (GroupMemberResp) objects[1];
                // A null user list leaves the member grid and the more row untouched; once shown,
                // the more row is never hidden again by this code.
                if (groupMemberResp.data.userList != null) {
                    viewGroupMember.updateMembers(groupMemberResp.data.userList);
                    if (groupMemberResp.data.userList.size() > MAX_SHOW_MENBER) {
                        llMoreMembers.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Object... objects) {
        super.onError(objects);
        // The type is read before the isFinishing check but used only after it.
        int type = (int) objects[0];
        if (isFinishing()) {
            return;
        }
        switch (type) {
            case SETTING_DISTURB_STATUS:
                // objects[1] is the status the user toggled to (1 on, 0 off); setting the opposite
                // restores the previous state, and continueCheck makes the listener skip that one
                // change.
                boolean isChecked = (Integer) objects[1] == 1;
                if (arrowGroupNodisturb.getSwitchBtn().isChecked() == isChecked) {
                    continueCheck = true;
                    arrowGroupNodisturb.getSwitchBtn().setChecked(!isChecked);
                }
                break;
        }
    }

    private void changeLocal(final boolean isChecked) {
        //置顶会话
        ABCIMClient.getInstance().setConversationToTop(mConversation, isChecked, new ABCResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(ABCErrorCode code) {
                arrowGroupTop.post(() -> {
                    if (arrowGroupTop.getSwitchBtn().isChecked() == isChecked) {
                        continueCheck = true;
                        arrowGroupTop.getSwitchBtn().setChecked(!isChecked);
                    }
                });
            }
        });
    }

    /**
     * 删除本地缓存会话
     */
    private void delConversations(ABCConversation ABCConversation) {

        // Removes the conversation from local storage; the screen then sets RESULT_OK without
        // data and finishes, whether or not the local removal succeeds.
        ABCIMClient.getInstance().removeConversation(ABCConversation.getConversationType(), ABCConversation.getConversationId(), ABCConversation.getTarget(), new ABCResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ABCErrorCode errMsg) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected ChatDetailPresenter getPresenter() {
        // Builds a fresh presenter bound to this activity, whose replies arrive through onSuccess
        // and onError.
        return new ChatDetailPresenter(this);
    }

}
