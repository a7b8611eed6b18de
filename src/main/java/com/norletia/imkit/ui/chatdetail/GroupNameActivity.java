/*
 * Shows a group's name and lets the group's master edit it. The group id, master id and current
 * title come from intent extras. When the signed-in user's id differs from the master id, the
 * input is made read-only and no confirm button is added. Confirming a changed name sends it
 * through ChatDetailPresenter. On success, the screen looks up the group conversation in the IM
 * client, writes the field's text as the conversation title, and closes once that save succeeds.
 */
package com.norletia.imkit.ui.chatdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.blankj.utilcode.util.ToastUtils;

public class GroupNameActivity extends ActionBarActivity {

    private static final String IM_GROUP_ID = "im_group_id";
    private static final String MASTER_ID = "master_id";
    private static final String TITLE = "title";



    NoEmojiMultiEditInputView editInput;


    private long mImGroupId;
    private long mMasterId;
    private String mTitle;
    ChatDetailPresenter mChatDetailPresenter;

    public static void startGroupNameActivity(Activity pActivity, long pGroupId
            , long pMasterId, String pTitle) {

        Intent lIntent = new Intent(pActivity, GroupNameActivity.class);
        lIntent.putExtra(IM_GROUP_ID, pGroupId);
        lIntent.putExtra(MASTER_ID, pMasterId);
        lIntent.putExtra(TITLE, pTitle);
        pActivity.startActivity(lIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_name);
        initView();
    }

    private void initView() {

        editInput = (NoEmojiMultiEditInputView) findViewById(com.selvevia.bsmeet.room.R.id.edit_input);
        mImGroupId = getIntent().getLongExtra(IM_GROUP_ID, -1);
        mMasterId = getIntent().getLongExtra(MASTER_ID, -1);
        mTitle = getIntent().getStringExtra(TITLE);
        showBackIcon();
        setTitle(getString(R.string.group_name));
        // Compares the master id (-1 when the extra is absent) with the stored user's id to choose
        // between the read-only and the editable layout.
        if(mMasterId != SharePreferencesUtil.getInstance(this).getUserMo().id){
            editInput.setContentEnable(false);
            editInput.hideStatTextView();
            editInput.setEditGravity(Gravity.CENTER);
        }else{
            setRightText(getString(R.string.confirm_str), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input is rejected, but a non-empty name is sent untrimmed.
                    // Text equal to the original title just closes the screen, and with a null
                    // title any non-empty text counts as changed.
                    if(TextUtils.isEmpty(editInput.getContentText().trim())){
                        ToastUtils.showShort(R.string.not_empty_group_name);
                    }else if(!editInput.getContentText().equals(mTitle)){
                        // mChatDetailPresenter is created only in getPresenter, so that method
                        // must have run before this click.
                        mChatDetailPresenter.readyUpdateGroup(mImGroupId, editInput.getContentText(), null, null);
                    }else{
                        GroupNameActivity.this.finish();
                    }
                }
            });
        }
        // Prefills the input with the current title, so an untouched name takes the unchanged
        // branch on confirm.
        if(!TextUtils.isEmpty(mTitle)){
            editInput.setContentText(mTitle);
        }

    }

    @Override
    public void onSuccess(Object... objects) {
        super.onSuccess(objects);
        // Any presenter success continues into the conversation update; readyUpdateGroup is the
        // only request this screen makes.
        getConversation();
    }

    private void getConversation(){
        // The conversation is looked up by the group id as a string, and only while connected.
        // When not connected nothing happens; when the lookup fails the error code is shown. In
        // both cases the screen stays open.
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            ABCIMClient.getInstance().getConversation(ConversationType.GROUP, String.valueOf(mImGroupId)
                    , new ABCResultCallback<ABCConversation>() {
                        @Override
                        public void onSuccess(ABCConversation abcConversation) {
                            doUpdateName(abcConversation);
                        }

                        @Override
                        public void onError(ABCErrorCode abcErrorCode) {
                            ToastUtils.showShort("get conversation errorCode == " + abcErrorCode);
                        }
                    });
        }
    }

    private void doUpdateName(ABCConversation pConversation ) {
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            // Reads the input again, so the saved title is the text in the field at this moment,
            // which need not match what was sent to the presenter.
            pConversation.setConversationTitle(editInput.getContentText());
            ABCIMClient.getInstance().createOrUpdateConversation(pConversation
                    , new ABCResultCallback<ABCConversation>() {
                        @Override
                        public void onSuccess(ABCConversation abcConversation) {
                            GroupNameActivity.this.finish();
                        }

                        @Override
                        public void onError(ABCErrorCode abcErrorCode) {
                            ToastUtils.showShort("update conversation errorCode == " + abcErrorCode);
                        }
                    });
        }
    }
    @Override
    protected BasePresenter getPresenter() {
        if (mChatDetailPresenter == null) {
            mChatDetailPresenter = new ChatDetailPresenter(this);
        }
        return mChatDetailPresenter;
    }
}
