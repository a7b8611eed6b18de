/*
 * Shows settings for a one-to-one conversation passed in the launch intent. The screen has a
 * single-member strip built from the conversation's id, portrait and title, a pin-to-top switch, a
 * do-not-disturb switch and a clear-history row. Pinning goes straight to ABCIMClient.
 * Do-not-disturb goes through ChatDetailPresenter, whose onSuccess/onError callbacks carry a tag
 * in data[0]; onError's data[1] is the requested setting status. Results reach the caller through
 * mResultIntent, which collects RESULT_FINISH_FLAG and RESULT_CLEAR_MSG extras across actions.
 * Both switch listeners share continueCheck, which swallows one change made by code rather than
 * by the user.
 */
package com.norletia.imkit.ui.chatdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.abc.agency.baseapi.mo.im.GroupMemberMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.ArrowItemView;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.agency.baseui.utils.resultback.ResultBack;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.norletia.imkit.ui.contact.ContactActivity;
import com.norletia.imkit.ui.contact.ContactInfoActivity;

import java.util.ArrayList;

public class ChatPrivateDetailActivity extends ActionBarActivity<ChatDetailPresenter> implements View.OnClickListener {

    private static final String CONVERSATION = "conversation";

    /**
     * Tag passed as the first argument to setConversionSetting and echoed back as data[0] in
     * onSuccess/onError, which is how the callbacks recognise this request.
     */
    public static final int SETTING_DISTURB_STATUS = 5;
    public static final String RESULT_FINISH_FLAG = "result_finish_flag";
    public static final String RESULT_CLEAR_MSG = "result_clear_msg";

    GroupMembersView viewGroupMember;
    ArrowItemView arrowGroupNodisturb;
    ArrowItemView arrowGroupMsgclear;
    ArrowItemView arrowGroupTop;

    private ArrayList<GroupMemberMo> mGroupMemberMos = new ArrayList<>();
    private ABCConversation mConversation;
    private GroupMemberMo mGroupMemberMo;
    /**
     * One intent is reused for every setResult call, so extras set by earlier actions (such as a
     * cleared history) are still present when a later action finishes the screen.
     */
    private Intent mResultIntent = new Intent();
    // 动态变化自己
    private boolean continueCheck = false;

    /**
     * Launches through ResultBack so the caller's callback receives this screen's result code and
     * mResultIntent.
     */
    public static void startChatPrivateDetailActivity(Activity activity, ABCConversation conversation, ResultBack.Callback callback) {
        final Intent intent = new Intent(activity, ChatPrivateDetailActivity.class);
        intent.putExtra(CONVERSATION, conversation);
        new ResultBack(activity).startForResult(intent, callback);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_private_detail);
        // initView must run first, because initData attaches listeners to the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        viewGroupMember = (GroupMembersView) getView(R.id.view_group_member);
        arrowGroupNodisturb = (ArrowItemView) getView(R.id.arrow_group_nodisturb);
        arrowGroupMsgclear = (ArrowItemView) getView(R.id.arrow_group_msgclear);
        arrowGroupTop = (ArrowItemView) getView(R.id.arrow_group_top);

        showBackIcon();
        setTitle(R.string.chat_detail);
    }

    private void initData() {
        arrowGroupNodisturb.setOnClickListener(this);
        arrowGroupMsgclear.setOnClickListener(this);

        arrowGroupTop.showSwitchBtn();
        arrowGroupNodisturb.showSwitchBtn();

        arrowGroupTop.getSwitchBtn().setOnCheckedChangeListener((view, isChecked) -> {
            // A true flag means the change came from onSuccess/onError resetting the switch; the
            // flag is cleared and no request is sent.
            if (continueCheck) {
                continueCheck = !continueCheck;
                return;
            }
            changeLocal(isChecked);
        });

        arrowGroupNodisturb.getSwitchBtn().setOnCheckedChangeListener((view, isChecked) -> {
            if (continueCheck) {
                continueCheck = !continueCheck;
                return;
            }
            // The switch state is sent as 1 for on and 0 for off, tagged with
            // SETTING_DISTURB_STATUS so the reply can be matched.
            mPresenter.setConversionSetting(SETTING_DISTURB_STATUS, mConversation.getConversationType(), mConversation.getConversationId(), 2, isChecked ? 1 : 0, "");
        });
        viewGroupMember.setHideRemoveIcon(true);
        viewGroupMember.setOnMemberListener(new GroupMembersView.OnMemberListener() {
            @Override
            public void onMemberAddClick() {
                // Opens the contact picker starting from the other party's id; a successful result
                // closes this screen with RESULT_FINISH_FLAG true so the caller can react.
                ContactActivity.startContactActivity(ChatPrivateDetailActivity.this, ContactActivity.MODE_PRIVATE_TO_GROUP, mGroupMemberMo.id, new ResultBack.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == RESULT_OK) {
                            mResultIntent.putExtra(RESULT_FINISH_FLAG, true);
                            setResult(RESULT_OK, mResultIntent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onMemberRemoveClick() {

            }


            @Override
            public void onMemberInfoClick(GroupMemberMo bean) {
                ContactInfoActivity.startContactInfoActivity(ChatPrivateDetailActivity.this, ContactInfoActivity.MODE_PRIVATE, -1, bean.id, (resultCode, data) -> {
                    if (resultCode == RESULT_OK) {
                        // Non-null result data marks the result as finishing; otherwise the flag
                        // is set to false, so a value from an earlier action does not linger in
                        // the shared intent.
                        if (data != null) {
                            mResultIntent.putExtra(RESULT_FINISH_FLAG, true);
                        } else {
                            mResultIntent.putExtra(RESULT_FINISH_FLAG, false);
                        }
                        setResult(RESULT_OK, mResultIntent);
                        finish();
                    }
                });
            }
        });

        // Requires the CONVERSATION extra; without it mConversation is null and the following
        // lines fail.
        mConversation = getIntent().getParcelableExtra(CONVERSATION);

        mGroupMemberMo = new GroupMemberMo();
        // The conversation id must be a decimal long string; otherwise parseLong throws
        // NumberFormatException and onCreate fails.
        mGroupMemberMo.id = Long.parseLong(mConversation.getConversationId());
        mGroupMemberMo.avatarUrl = mConversation.getPortraitUrl();
        mGroupMemberMo.nickName = mConversation.getConversationTitle();
        mGroupMemberMos.add(mGroupMemberMo);
        viewGroupMember.updateMembers(mGroupMemberMos);
    }

    private void changeLocal(boolean isChecked) {
        // Pinning changes only the conversation held by ABCIMClient; a failure flips the switch
        // back.
        ABCIMClient.getInstance().setConversationToTop(mConversation, isChecked, new ABCResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(ABCErrorCode errorCode) {
                if (arrowGroupTop.getSwitchBtn().isChecked() == isChecked) {
                    continueCheck = true;
                    arrowGroupTop.getSwitchBtn().setChecked(!isChecked);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_group_nodisturb:
                break;
            case R.id.arrow_group_msgclear:
                // Clearing happens only after the user confirms in the dialog.
                new CommonDialog(this, 1, getString(R.string.msg_clear_str), "", getString(R.string.cancel), getString(R.string.confirm_str), new CommonDialog.DialogListner() {
                    @Override
                    public void onConfirm() {
                        cleanMsgForConversion();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;

        }
    }

    private void cleanMsgForConversion() {
        if (mConversation != null) {
            ABCIMClient.getInstance().clearMessages(mConversation.getConversationType(), mConversation.getConversationId(), new ABCResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // The screen stays open; the flag is only recorded so the caller learns of the
                    // clear when this screen later returns.
                    mResultIntent.putExtra(RESULT_CLEAR_MSG, true);
                    setResult(RESULT_OK, mResultIntent);
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {

                }
            });
        }
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        Integer tag = (Integer) data[0];
        // Results arriving after finish() has begun are ignored, so the switch on a closing screen
        // is not touched.
        if (isFinishing())
            return;
        if (tag == SETTING_DISTURB_STATUS) {
            boolean isNoDisturb = (boolean) data[1];
            // The flag is set before setChecked so the listener treats the resulting change as
            // programmatic; the switch is set to the opposite of data[1]. A switch already in that
            // state fires no change, so the flag is raised only when the state differs.
            if (arrowGroupNodisturb.getSwitchBtn().isChecked() == isNoDisturb) {
                continueCheck = true;
                arrowGroupNodisturb.getSwitchBtn().setChecked(!isNoDisturb);
            }
        }
    }


    @Override
    public void onError(Object... data) {
        super.onError(data);
        Integer tag = (Integer) data[0];
        if (isFinishing())
            return;
        if (tag == SETTING_DISTURB_STATUS) {
            // Same handling as onSuccess: the switch is set from data[1] with the guard flag
            // raised first. Here data[1] is the requested setting status, 1 for on and 0 for off.
            boolean isNoDisturb = (Integer) data[1] == 1;
            if (arrowGroupNodisturb.getSwitchBtn().isChecked() == isNoDisturb) {
                continueCheck = true;
                arrowGroupNodisturb.getSwitchBtn().setChecked(!isNoDisturb);
            }
        }
    }

    @Override
    protected ChatDetailPresenter getPresenter() {
        return new ChatDetailPresenter(this);
    }
}
