/*
 * Shows a group's avatar and lets the group owner replace it by camera or gallery. A picked image
 * is shown at once and marked as changed. Confirming sends it through
 * ChatDetailPresenter.readyUpdateGroup. The presenter's success delivers the resulting avatar URL,
 * which is then written into the local group conversation through ABCIMClient before the screen
 * closes. Confirming without a new image simply closes the screen.
 */
package com.norletia.imkit.ui.chatdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.BaseTakePhotoActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.blankj.utilcode.util.ToastUtils;

public class GroupAvatarActivity extends BaseTakePhotoActivity {
    private static final String IM_GROUP_ID = "im_group_id";
    private static final String MASTER_ID = "master_id";
    private static final String AVATAR_URL = "avatar_url";

    CircleImageView cirGroupAvatar;
    Button btnCamera;
    Button btnSelectPic;

    private long mImGroupId;
    private long mMasterId;
    private String mAvatarUrl;
    /**
     * Set only by onTakeResultData; it decides whether confirming sends an update or just closes
     * the screen.
     */
    private boolean avatarChange;


    private ChatDetailPresenter mChatDetailPresenter;


    public static void startGroupAvatarActivity(Activity activity, long imGroupId, long masterId, String avatarUrl) {
        final Intent intent = new Intent(activity, GroupAvatarActivity.class);
        intent.putExtra(IM_GROUP_ID, imGroupId);
        intent.putExtra(MASTER_ID, masterId);
        intent.putExtra(AVATAR_URL, avatarUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_avatar);
        // Sets 1-by-1 crop proportions on the photo base class before the pick buttons are wired
        // up.
        setCrop(1, 1);
        initView();
        initData();
    }

    private void initView() {
        cirGroupAvatar = (CircleImageView) findViewById(R.id.cir_group_avatar);
        btnCamera = (Button) findViewById(R.id.btn_camera);
        btnSelectPic = (Button) findViewById(R.id.btn_select_pic);
    }

    private void initData() {
        mImGroupId = getIntent().getLongExtra(IM_GROUP_ID, -1);
        mMasterId = getIntent().getLongExtra(MASTER_ID, -1);
        mAvatarUrl = getIntent().getStringExtra(AVATAR_URL);
        // Falls back to the default group icon when no URL is given.
        ImageLoaderUtil.loadImage(cirGroupAvatar, mAvatarUrl, R.drawable.default_add_group_icon);

        avatarChange = false;
        showBackIcon();
        setTitle(getString(R.string.group_portrait));

        // 非群主不可修改头像
        if (mMasterId != SharePreferencesUtil.getInstance(this).getUserMo().id) {
            btnSelectPic.setVisibility(View.GONE);
            btnCamera.setVisibility(View.GONE);
        } else {
            setRightText(getString(R.string.confirm_str), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (avatarChange) {
                        // Only the avatar argument is set; the other two group fields are passed
                        // as null.
                        mChatDetailPresenter.readyUpdateGroup(mImGroupId, null, mAvatarUrl, null);
                    } else {
                        finish();
                    }
                }
            });
        }

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickFromCapture();
            }
        });

        btnSelectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickFromGallery();
            }
        });

    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        // data[0] is taken as the avatar URL returned by the update, and it replaces the picked
        // value before the local conversation is updated.
        mAvatarUrl = (String) data[0];
        updateConversionAvatar(String.valueOf(mImGroupId));
    }

    private void updateConversionAvatar(String conversationId) {
        // If not connected, nothing further happens and the screen remains open.
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            ABCIMClient.getInstance().getConversation(ConversationType.GROUP, conversationId, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {
                    // doUpdateAvatar checks the connection state again, since it may change while
                    // the lookup runs.
                    doUpdateAvatar(abcConversation);
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {
                    ToastUtils.showShort("get conversation errorCode == " + abcErrorCode);
                }
            });
        }
    }

    private void doUpdateAvatar(ABCConversation conversation) {
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            // Modifies the fetched conversation object and saves it back; only a successful save
            // closes the screen.
            conversation.setPortraitUrl(mAvatarUrl);
            ABCIMClient.getInstance().createOrUpdateConversation(conversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation abcConversation) {
                    finish();
                }

                @Override
                public void onError(ABCErrorCode abcErrorCode) {
                    // Errors are shown with the raw error code, and the screen stays open so the
                    // user can retry.
                    ToastUtils.showShort("update conversation errorCode == " + abcErrorCode);
                }
            });
        }
    }


    @Override
    protected BasePresenter getPresenter() {
        if (mChatDetailPresenter == null)
            mChatDetailPresenter = new ChatDetailPresenter(this);
        return mChatDetailPresenter;
    }


    @Override
    public void onTakeResultData(@NonNull String data) {
        // Any later confirm sends this value; picking again replaces it.
        mAvatarUrl = data;
        avatarChange = true;
        ImageLoaderUtil.loadImage(cirGroupAvatar, mAvatarUrl);
    }
}
