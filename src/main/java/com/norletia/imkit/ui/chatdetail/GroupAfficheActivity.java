/*
 * Shows a group's notice and, for permitted users, lets them edit it. Two launchers fill the
 * intent: one with the group owner's id, one with an assistant flag. Editing is allowed when the
 * flag is set or when the owner id matches the signed-in user's id. Saving hands the new text to
 * ChatDetailPresenter.readyUpdateGroup, and any success reported through onSuccess hides the
 * keyboard and finishes. Read-only viewers get a disabled field with an empty-notice hint.
 */
package com.norletia.imkit.ui.chatdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.norletia.common.util.util.KeyboardUtils;

/**
 * 群公告
 */
public class GroupAfficheActivity extends ActionBarActivity {
    private static final String IM_GROUP_ID = "im_group_id";
    private static final String MASTER_ID = "master_id";
    private static final String NOTICE = "notice";

    public static final String ASSISTANT = "ASSISTANT";

    NoEmojiMultiEditInputView editInput;

    private long mImGroupId;
    private long mMasterId;
    private String mNotice;

    ChatDetailPresenter mChatDetailPresenter;
    private boolean isAssistant=false;


    /**
     * This overload leaves ASSISTANT unset, so isAssistant reads as false and editing depends only
     * on masterId.
     */
    public static void startGroupAfficheActivity(Activity activity, long imGroupId, long masterId, String mNotice) {
        final Intent intent = new Intent(activity, GroupAfficheActivity.class);
        intent.putExtra(IM_GROUP_ID, imGroupId);
        intent.putExtra(MASTER_ID, masterId);
        intent.putExtra(NOTICE, mNotice);
        activity.startActivity(intent);
    }

    /**
     * This overload leaves MASTER_ID unset, so mMasterId becomes -1 and editing depends only on
     * isAssistant.
     */
    public static void startGroupAfficheActivity(Activity activity, long imGroupId, boolean isAssistant, String mNotice) {
        final Intent intent = new Intent(activity, GroupAfficheActivity.class);
        intent.putExtra(IM_GROUP_ID, imGroupId);
        intent.putExtra(ASSISTANT, isAssistant);
        intent.putExtra(NOTICE, mNotice);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_affiche);
        initView();
    }

    private void initView() {
        editInput = (NoEmojiMultiEditInputView) findViewById(com.selvevia.bsmeet.room.R.id.edit_input);
        // -1 is the value used when an extra is absent.
        mImGroupId = getIntent().getLongExtra(IM_GROUP_ID, -1);
        mMasterId = getIntent().getLongExtra(MASTER_ID, -1);
        mNotice = getIntent().getStringExtra(NOTICE);
        isAssistant=getIntent().getBooleanExtra(ASSISTANT,false);

        setTitle(R.string.group_notice);
        showBackIcon();

        // 仅助手或群主可编辑并保存
        if (isAssistant || mMasterId == SharePreferencesUtil.getInstance(this).getUserMo().id) {
            setRightText(getString(R.string.confirm_str), (view) -> {
                if (!TextUtils.isEmpty(editInput.getContentText())) {
                    KeyboardUtils.hideSoftInput(GroupAfficheActivity.this);
                    // Unchanged text sends no request, so the screen stays open with only the
                    // keyboard hidden.
                    if (!editInput.getContentText().equals(mNotice)) {
                        // Only the notice argument is given; the two nulls leave the other group
                        // fields to the presenter.
                        mChatDetailPresenter.readyUpdateGroup(mImGroupId, null, null, editInput.getContentText());
                    }
                } else {
                    ToastUtils.showShort(R.string.input_content_is_not_null);
                }
            });
        } else {
            editInput.setContentEnable(false);
            editInput.setHintText(getString(R.string.empty_group_notice));
            editInput.hideStatTextView();
        }

        // Applied in both editable and read-only modes.
        editInput.setContentMaxLine(15);
        editInput.setMinHeight(SizeUtils.dp2px(200));
        if (!TextUtils.isEmpty(mNotice)) {
            editInput.setContentText(mNotice);
            // Places the cursor after the existing notice so that typing appends to it.
            editInput.getInputView().setSelection(mNotice.length());
        }
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        KeyboardUtils.hideSoftInput(editInput.getInputView());
        // There is no tag check: any presenter success closes the screen.
        finish();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily and kept, so repeated calls return the same presenter that the save
        // button uses.
        if (mChatDetailPresenter == null)
            mChatDetailPresenter = new ChatDetailPresenter(this);
        return mChatDetailPresenter;
    }
}
