/*
 * Edits the current user's display name inside a group conversation. The launch intent supplies
 * the group id and an optional existing name. When that name is empty, the signed-in user's
 * display name from IMUtil is prefilled instead. Tapping the title bar's right text sends the text
 * to ChatDetailPresenter with tag NICK_NAME_TYPE, and onSuccess closes the screen only when that
 * tag comes back.
 */
package com.norletia.imkit.ui.chatdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.norletia.imkit.util.IMUtil;
import com.selvevia.bsmeet.room.R;
import com.blankj.utilcode.util.ToastUtils;

public class ChatUserGroupName extends ActionBarActivity {
    public static final String IM_GROUP_ID = "IM_GROUP_ID";
    public static final String USER_NAME = "USER_NAME";

    /**
     * Tag sent as the first argument of setConversionSetting and returned as data[0] in onSuccess.
     */
    public static final int NICK_NAME_TYPE = 1;

    @BindView(R.id.edit_input)
    NoEmojiMultiEditInputView editInput;
    private String conversionId;
    private String userName;

    private ChatDetailPresenter mChatDetailPresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.abc.agency.baseui.R.layout.ac_user_group_name);
        // Binding must follow setContentView so that edit_input can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitle(com.abc.agency.baseui.R.string.my_group_name);
        setRightText(getString(com.norletia.sdk.R.string.abc_common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveGroupUserName();
            }
        });
        conversionId = getIntent().getStringExtra(IM_GROUP_ID);
        userName = getIntent().getStringExtra(USER_NAME);
        if (!TextUtils.isEmpty(userName)) {
            editInput.setContentText(userName);
        } else {
            // If no user info is available, the field stays empty.
            if (IMUtil.getInstance().getUserInfo() != null) {
                String displayName = IMUtil.getInstance().getUserInfo().getDisplayName();
                editInput.setContentText(displayName);
            }
        }
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        Integer type = (Integer) data[0];
        // Successes carrying any other tag leave the screen open.
        if (type == NICK_NAME_TYPE) {
            finish();
        }
    }

    public static void startGroupUserNameActivity(Context context, String conversionId, String userName) {
        Intent intent = new Intent(context, ChatUserGroupName.class);
        intent.putExtra(IM_GROUP_ID, conversionId);
        intent.putExtra(USER_NAME, userName);
        context.startActivity(intent);
    }

    private void saveGroupUserName() {
        String contentText = editInput.getContentText();
        // Empty input is never sent; a toast asks for a name instead.
        if (!TextUtils.isEmpty(contentText)) {
            mChatDetailPresenter.setConversionSetting(NICK_NAME_TYPE, ConversationType.GROUP, conversionId, 3, null, contentText);
        } else {
            ToastUtils.showShort(com.abc.agency.baseui.R.string.not_empty_group_user_name);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // The field used by saveGroupUserName is assigned only here, so saving relies on this
        // method having been called.
        mChatDetailPresenter = new ChatDetailPresenter(this);
        return mChatDetailPresenter;
    }
}
