/*
 * Shows a group reached by scanning its QR code and lets the user join it. The group details are
 * requested from ChatDetailPresenter at creation. Every presenter reply arrives in onSuccess with
 * the request type as its first element, which decides whether to show the group info, confirm an
 * application, or follow up after an organization switch. When the user's orgId differs from the
 * group's, either button switches organization first. Otherwise Add applies for membership and
 * Join opens the group chat, reusing a stored conversation or creating one. The IM calls act only
 * while the client is connected.
 */
package com.norletia.imkit.ui.chatdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCResultCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCConnectState;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.imkit.presenter.ChatDetailPresenter;
import com.norletia.imkit.ui.ChatActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;

public class GroupQrScanActivity extends ActionBarActivity {
    CircleImageView cirGroupAvatar;
    TextView tvGroupName;
    CircleImageView cirTeacherAvatar;
    TextView tvTeacherName;
    TextView tvTeacherSign;
    ImageView ivAgencyAvatar;
    TextView tvAgencyName;
    TextView tvGroupJoinTip;
    Button btnAdd;
    Button btnJoin;
    /**
     * initData calls this without a null check, so getPresenter has to have set it before initData
     * runs.
     */
    private ChatDetailPresenter mChatDetailPresenter;
    private static final String IM_GROUP_ID = "im_group_id";
    private long mImGroupId;


    /*同一机构之间申请加入群*/
    private static final int TYPE_MEMBER_APPLY = 0;
    /*查询Group信息*/
    private static final int TYPE_GROUP_INFO = 1;
    /*设置好机构后，进入群聊或申请入群*/
    private static final int TYPE_ORG = 2;
    private GroupInfoResp.DataBean mGroupInfo;
    private UserMo mUserMo;

    /**
     * A null context is ignored and nothing starts.
     */
    public static void startGroupQrScanActivity(Context context, long im_group_id) {
        if (context != null) {
            Intent groupQrScanIntent = new Intent(context, GroupQrScanActivity.class);
            groupQrScanIntent.putExtra(IM_GROUP_ID, im_group_id);
            context.startActivity(groupQrScanIntent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_group_qrscan);
        initView();
        initData();
    }

    private void initView() {
        cirGroupAvatar = findViewById(R.id.cir_group_avatar);
        tvGroupName = findViewById(R.id.tv_group_name);
        cirTeacherAvatar = findViewById(R.id.cir_teacher_avatar);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvTeacherSign = findViewById(R.id.tv_teacher_sign);
        ivAgencyAvatar = findViewById(R.id.iv_agency_avatar);
        tvAgencyName = findViewById(R.id.tv_agency_name);
        tvGroupJoinTip = findViewById(R.id.tv_group_join_tip);
        btnAdd = findViewById(R.id.btn_add);
        btnJoin = findViewById(R.id.btn_join);

        showBackIcon();
        setTitle(R.string.apply_enter_group);
    }

    private void initData() {
        mImGroupId = getIntent().getLongExtra(IM_GROUP_ID, -1);
        // The reply fills mGroupInfo in onSuccess. Until then mGroupInfo is null, and the button
        // handlers below read it.
        mChatDetailPresenter.queryGroupInfo(TYPE_GROUP_INFO, mImGroupId, true);

        // The user is read once here. When it is null, both buttons do nothing.
        mUserMo = SharePreferencesUtil.getInstance(this).getUserMo();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserMo != null) {
                    // A user in another organization first switches organization with TYPE_ORG.
                    // onSuccess then joins or applies depending on inGroup, not on which button
                    // was tapped. In the same organization the membership application goes out at
                    // once.
                    if (mUserMo.orgId != mGroupInfo.orgId) {
                        mChatDetailPresenter.setOrg(TYPE_ORG, mUserMo.orgId, String.valueOf(mGroupInfo.orgId),
                                4);
                    } else {
                        mChatDetailPresenter.groupMemberApply(TYPE_MEMBER_APPLY, mGroupInfo.id, true);
                    }
                }
            }
        });

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserMo != null) {
                    // In the same organization, Join skips any application and opens the group
                    // conversation directly.
                    if (mUserMo.orgId != mGroupInfo.orgId) {
                        mChatDetailPresenter.setOrg(TYPE_ORG, mUserMo.orgId, String.valueOf(mGroupInfo.orgId),
                                4);
                    } else {
                        getConversion(String.valueOf(mImGroupId));
                    }
                }
            }
        });
    }


    @Override
    public void onSuccess(Object... result) {
        super.onSuccess(result);
        // result[0] is always the request type. For TYPE_GROUP_INFO a GroupInfoResp is expected at
        // index 1, and for TYPE_ORG index 2 is read as the new IM target.
        int type = (int) result[0];
        if (type == TYPE_MEMBER_APPLY) {
            ToastUtils.showShort(R.string.add_friend_request);
            // After a successful application, RESULT_OK is reported and the screen closes.
            setResult(RESULT_OK);
            finish();
        } else if (type == TYPE_GROUP_INFO) {
            mGroupInfo = ((GroupInfoResp) result[1]).data;
            updateGroupInfo();
        } else if (type == TYPE_ORG) {
            ToastUtils.showShort(R.string.agency_select_success);
            // Points the IM client at the selected organization and posts "rxbus_tag_org_select"
            // for subscribers. It then continues the action the user started: it opens the chat
            // when already a member, or applies otherwise.
            ABCIMClient.getInstance().setTarget(String.valueOf(result[2]));
            RxBus.get().post("rxbus_tag_org_select", new Object());
            if (mGroupInfo.inGroup) {
                getConversion(String.valueOf(mImGroupId));
            } else {
                mChatDetailPresenter.groupMemberApply(TYPE_MEMBER_APPLY, mGroupInfo.id, true);
            }
        }
    }

    /**
     * Does nothing when the group info is missing. Exactly one of Join or Add is shown, chosen by
     * inGroup, which matches the branch each button's handler expects.
     */
    private void updateGroupInfo() {
        if (mGroupInfo != null) {
            ImageLoaderUtil.loadImage(cirGroupAvatar, mGroupInfo.avatarUrl, R.drawable.ic_student_default_avatar);
            tvGroupName.setText(mGroupInfo.title);

            ImageLoaderUtil.loadImage(cirTeacherAvatar, mGroupInfo.masterAvatar);
            tvTeacherName.setText(mGroupInfo.masterNickName);
            tvTeacherSign.setText(mGroupInfo.masterSign);

            ImageLoaderUtil.loadImage(ivAgencyAvatar, mGroupInfo.orgLogo);
            tvAgencyName.setText(mGroupInfo.orgName);

            String agency_name = getString(R.string.switch_agency, mGroupInfo.orgName);
            String agency_tip = getString(R.string.switch_agency_tip, agency_name);
            // The organization name is formatted into switch_agency and then into the tip. The
            // tip, that name and colour c1 are passed to CommonUtil.targetColorUtil.
            tvGroupJoinTip.setText(CommonUtil.targetColorUtil(agency_tip, agency_name, getResources().getColor(R.color.c1)));
            if (mGroupInfo.inGroup) {
                btnJoin.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
            } else {
                btnJoin.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mChatDetailPresenter == null) {
            mChatDetailPresenter = new ChatDetailPresenter(this);
        }

        return mChatDetailPresenter;
    }

    /**
     * Acts only when the IM client is connected, and gives no feedback otherwise. A stored
     * conversation opens ChatActivity with can_ignore_change_agency set to true. A null result
     * falls through to doCreateConversation, and so does a lookup error.
     */
    private void getConversion(String conversationId) {
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            ABCIMClient.getInstance().getConversation(ConversationType.GROUP, conversationId, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation conversation) {
                    if (conversation != null) {
                        Intent intent = new Intent(GroupQrScanActivity.this, ChatActivity.class);
                        intent.putExtra("can_ignore_change_agency", true);
                        intent.putExtra("ABCConversation", conversation);
                        intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(GroupQrScanActivity.this).getUserMo());
                        startActivity(intent);
                    } else {
                        doCreateConversation(conversationId);
                    }
                }
                @Override
                public void onError(ABCErrorCode errorCode) {
                    doCreateConversation(conversationId);
                }
            });
        }
    }

    /**
     * Builds a group conversation keyed by the group's IM id, with its title and avatar taken from
     * mGroupInfo and the current time. It stores it, then opens ChatActivity without the
     * can_ignore_change_agency extra. Errors are ignored.
     */
    private void doCreateConversation(String targetId) {
        if (ABCIMClient.getInstance().getConnectState() == ABCConnectState.STATE_CONNECTED) {
            ABCConversation conversation = new ABCConversation();
            conversation.setConversationId(targetId);
            conversation.setConversationTitle(mGroupInfo.title);
            conversation.setPortraitUrl(mGroupInfo.avatarUrl);
            conversation.setTime(System.currentTimeMillis());
            conversation.setConversationType(ConversationType.GROUP);
            ABCIMClient.getInstance().createOrUpdateConversation(conversation, new ABCResultCallback<ABCConversation>() {
                @Override
                public void onSuccess(ABCConversation conversation) {
                    Intent intent = new Intent(GroupQrScanActivity.this, ChatActivity.class);
                    intent.putExtra("ABCConversation", conversation);
                    intent.putExtra("AbcUserInfo", SharePreferencesUtil.getInstance(GroupQrScanActivity.this).getUserMo());
                    startActivity(intent);
                }
                @Override
                public void onError(ABCErrorCode errorCode) {
                }
            });
        }
    }
}
