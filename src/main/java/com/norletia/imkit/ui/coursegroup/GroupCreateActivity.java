/*
 * Creates a course group from contacts chosen by the caller, then makes sure a matching IM group
 * conversation carries the new avatar and title before finishing with RESULT_OK. The user picks a
 * square photo, whose path becomes mGroupAvatar, and types a name; the create button builds a
 * comma-separated member id string and asks the presenter to create the group. The presenter's
 * answer arrives in onSuccess, which hands the new group id to updateConversionAvatar. That method
 * either updates an existing conversation or creates one, and both paths end the activity on
 * success.
 */
package com.norletia.imkit.ui.coursegroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.abc.agency.baseapi.mo.im.ContactMo;
import com.abc.agency.baseapi.resp.im.GroupAddResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.BaseTakePhotoActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.abc.agency.baseui.utils.resultback.ResultBack;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.CourseGroupPresenter;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

public class GroupCreateActivity extends BaseTakePhotoActivity<CourseGroupPresenter> {

    /**
     * Extra key for the parcelable list of selected ContactMo passed in by
     * startGroupCreateActivity.
     */
    private static final String SELECT_CONTACTS = "select_contacts";

    CircleImageView cirGroupPortrait;
    NoEmojiMultiEditInputView etGroupName;
    Button btnCreate;

    private ArrayList<ContactMo> mSelectContactMos = new ArrayList<>();
    private String mMemberIdStr;
    /**
     * Holds the local file path of a picked photo, or null if none was picked; after a successful
     * create it is overwritten with the avatar string the presenter returns.
     */
    private String mGroupAvatar;

    /**
     * The caller's callback receives RESULT_OK with no data once the conversation has been
     * written.
     */
    public static void startGroupCreateActivity(Activity activity, ArrayList<ContactMo> contacts, ResultBack.Callback callback) {
        Intent intent = new Intent(activity, GroupCreateActivity.class);
        intent.putExtra(SELECT_CONTACTS, contacts);
        new ResultBack(activity).startForResult(intent, callback);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_create_group);

        initView();
        initData();
        initListener();

        // Requests a 1:1 crop so the group portrait is square.
        setCrop(1, 1);
    }

    private void initView() {
        cirGroupPortrait = (CircleImageView) getView(R.id.cir_group_portrait);
        etGroupName = (NoEmojiMultiEditInputView) getView(R.id.et_group_name);
        btnCreate = (Button) getView(R.id.btn_create);

        setTitle(R.string.chat_add_coursegroup);
        showBackIcon();
    }

    private void initData() {
        // Group names are capped at 20 characters, centered, in an input at least 40dp high.
        etGroupName.setMaxCount(20);
        etGroupName.setContentGravity(Gravity.CENTER);
        etGroupName.hideStatTextView();
        etGroupName.setEditGravity(Gravity.CENTER);
        etGroupName.setHintText(getString(R.string.group_create_hint));
        etGroupName.setMinHeight(SizeUtils.dp2px(40));

        mSelectContactMos = getIntent().getParcelableArrayListExtra(SELECT_CONTACTS);
    }

    private void initListener() {
        cirGroupPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in quick succession are dropped so the presenter is not asked to create the
                // same group twice.
                if (!CommonUtil.isFastDoubleClick()) {
                    String groupName = etGroupName.getContentText().trim();

                    if (TextUtils.isEmpty(groupName)) {
                        ToastUtils.showShort(R.string.course_group_name_cannot_empty);
                        return;
                    }


                    // This must run before the presenter call because it rebuilds mMemberIdStr
                    // from the selected contacts.
                    getMemberIdStr();

                    // The trimmed name only gates the empty check; the untrimmed text from the
                    // input is what is sent, and mGroupAvatar may still be null here.
                    mPresenter.createCourseGroup(etGroupName.getContentText(), mGroupAvatar, mMemberIdStr);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);

        if (data[0] instanceof GroupAddResp) {
            // Expects four values from the presenter, in this order: the response, the avatar, the
            // title and the member id string; any other length is ignored.
            if (data.length == 4) {
                GroupAddResp groupAdd = (GroupAddResp) data[0];

                mGroupAvatar = (String) data[1];

                // The new group's id from groupAdd.data becomes the conversation id, so 105
                // becomes "105".
                updateConversionAvatar(String.valueOf(groupAdd.data), (String) data[1], (String) data[2], (String) data[3]);
            }
        }
    }

    private void updateConversionAvatar(final String conversationId, final String avatar, final String title, final String memberIdStr) {
        // Nothing happens when the IM client is not connected, so then the activity stays open; a
        // failed lookup falls back to creating the conversation.
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            ABCIMClient.getInstance().getConversation(ConversationType.GROUP,
                    conversationId, new ABCResultCallback<ABCConversation>() {
                        @Override
                        public void onSuccess(ABCConversation abcConversation) {

                            // 如果会话存在则修改头像
                            if (abcConversation != null) {
                                doUpdateAvatar(abcConversation, avatar, title, memberIdStr);
                            } else {
                                // 如果会话不存在则创建会话
                                createConversion(conversationId, avatar, title, memberIdStr);
                            }
                        }

                        @Override
                        public void onError(ABCErrorCode errorCode) {
                            Log.e("ABCImClient", "" + errorCode);
                            createConversion(conversationId, avatar, title, memberIdStr);
                        }
                    });
        }
    }

    private void createConversion(final String conversationId, final String avatar, final String title, final String memberIdStr) {

        // Built from the conversation id, GROUP type, avatar and title in one call, with the
        // current time added afterwards.
        final ABCConversation abcConversation = ABCConversation.obtain(conversationId, ConversationType.GROUP, avatar, title);

        abcConversation.setTime(System.currentTimeMillis());

        ABCIMClient.getInstance().createOrUpdateConversation(abcConversation,
                new ABCResultCallback<ABCConversation>() {
                    @Override
                    public void onError(ABCErrorCode errorCode) {
                        Log.e("ABCImClient", "" + errorCode);
                    }

                    @Override
                    public void onSuccess(ABCConversation result) {
                        // Finishing here returns RESULT_OK to the caller's ResultBack callback.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * 修改头像
     *
     * @param abcConversation 会话实体类
     */
    private void doUpdateAvatar(ABCConversation abcConversation, final String avatar, String title, String memberIdStr) {

        // The connection is re-checked because this runs inside the lookup callback; the existing
        // conversation's portrait and title are overwritten and saved.
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            abcConversation.setPortraitUrl(avatar);
            abcConversation.setConversationTitle(title);

            ABCIMClient.getInstance().createOrUpdateConversation(abcConversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onError(ABCErrorCode errorCode) {
                    // The group already exists on the server, so the caller still gets RESULT_OK.
                    Log.e("ABCImClient", "" + errorCode);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onSuccess(ABCConversation result) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

        }
    }

    @Override
    protected CourseGroupPresenter getPresenter() {
        return new CourseGroupPresenter(this);
    }

    @Override
    public void onTakeResultData(@NonNull String filePath) {
        mGroupAvatar = filePath;
        ImageLoaderUtil.loadImage(cirGroupPortrait, filePath);
    }

    /**
     * 获取请求群组添加待添加的群成员ID
     */
    private void getMemberIdStr() {
        // Reset first so repeated taps do not append to the previous string; ids 3 and 7 give
        // "3,7,", with every id followed by a comma, and an empty selection gives "".
        mMemberIdStr = "";

        int memberCount = mSelectContactMos.size();

        for (int i = 0; i < memberCount; i++) {
            mMemberIdStr += String.valueOf(mSelectContactMos.get(i).id) + ",";
        }

    }
}
