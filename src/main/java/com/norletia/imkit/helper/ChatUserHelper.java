/*
 * Per-chat member helper: saveUserCache fills mUserData from incoming messages, and
 * mUserDataLoader reads that cache before the profile a message carries. setGroupInfo supplies the
 * teacher and assistant ids getRoleType checks; until it is called every uid is role 0. The avatar
 * listener opens a home or contact page on tap and, in groups, adds the member id to
 * mGroupMemberIds before inserting the @ text through the view helper.
 */
package com.norletia.imkit.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseui.ui.activity.user.HomePageActivity;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.core.message.system.ConversationType;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.listener.OnUserListener;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.ui.contact.ContactInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天中的成员资料：按 uid 缓存消息带来的昵称头像，按群信息区分老师和助教；
 * 点头像看资料（老师进主页），群里长按头像 @ 他。
 */
public class ChatUserHelper implements IChatUserHelper {

    private final Context mContext;
    private final ABCConversation mConversation;
    private final IChatUserViewHelper mViewHelper;
    /**
     * Filled by avatar long presses and returned as this same list, so a caller can read and clear
     * it; long-pressing one avatar twice adds the id twice.
     */
    private final List<Long> mGroupMemberIds = new ArrayList<>();
    /**
     * Latest profile seen for each uid; empty uids are never stored.
     */
    private final Map<String, ABCUserInfo> mUserData = new HashMap<>();
    /**
     * Null until setGroupInfo; while null, getRoleType gives 0 for everyone.
     */
    private GroupInfoResp.DataBean mGroupInfo;

    public ChatUserHelper(Context context, ABCConversation conversation, IChatUserViewHelper viewHelper) {
        mContext = context;
        mConversation = conversation;
        mViewHelper = viewHelper;
    }

    @Override
    public List<Long> getGroupMemberIds() {
        return mGroupMemberIds;
    }

    @Override
    public Map<String, ABCUserInfo> getUserData() {
        return mUserData;
    }

    @Override
    public boolean saveUserCache(ABCMessage message) {
        if (message == null || message.getMessageContent() == null) {
            return false;
        }
        ABCUserInfo info = message.getMessageContent().getUserInfo();
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            return false;
        }
        // An entry is replaced only when display name or avatar URL differs, e.g. the same uid
        // with a new avatar returns true while an identical repeat returns false.
        ABCUserInfo old = mUserData.get(info.getUid());
        if (old != null && TextUtils.equals(old.getDisplayName(), info.getDisplayName())
                && TextUtils.equals(old.getAvatarUrl(), info.getAvatarUrl())) {
            return false;
        }
        mUserData.put(info.getUid(), info);
        return true;
    }

    @Override
    public void setGroupInfo(GroupInfoResp.DataBean groupInfo) {
        mGroupInfo = groupInfo;
    }

    /**
     * 1 老师，2 助教，0 其他
     */
    private int getRoleType(String uid) {
        if (mGroupInfo == null || TextUtils.isEmpty(uid)) {
            return 0;
        }
        if (TextUtils.equals(uid, mGroupInfo.teacherId)) {
            return 1;
        }
        // assistantIdStr is a comma-separated list matched entry by entry, so "3,15" marks uid 15
        // but not uid 5; the teacher check runs first, so a uid in both gets 1.
        if (!TextUtils.isEmpty(mGroupInfo.assistantIdStr)
                && Arrays.asList(mGroupInfo.assistantIdStr.split(",")).contains(uid)) {
            return 2;
        }
        return 0;
    }

    private final ABCUserDataLoader mUserDataLoader = new ABCUserDataLoader() {
        @Override
        public ABCUserInfo getUserInfoData(String uid, ABCUserInfo userInfo) {
            // A null uid skips the cache and returns the fallback.
            ABCUserInfo cached = uid == null ? null : mUserData.get(uid);
            return cached != null ? cached : userInfo;
        }

        @Override
        public int getUserRoleType(String uid) {
            return getRoleType(uid);
        }
    };

    @Override
    public ABCUserDataLoader getOnUserDataLoadListener() {
        return mUserDataLoader;
    }

    private static String senderOf(FENLELIOMessage message) {
        ABCUserInfo user = message.getFromUser();
        // Uses the uid on the attached sender profile, falling back to the raw message's sender
        // when the profile or its uid is missing.
        return user != null && !TextUtils.isEmpty(user.getUid()) ? user.getUid() : message.getMessage().getSender();
    }

    private final OnUserListener<FENLELIOMessage> mUserListener = new OnUserListener<FENLELIOMessage>() {
        @Override
        public void onAvatarClick(FENLELIOMessage message) {
            String uid = senderOf(message);
            // 自己的头像不打开资料页
            if (TextUtils.equals(uid, ABCIMClient.getInstance().getCurUid())) {
                return;
            }
            // The pages take a numeric id, so a non-numeric uid makes the tap do nothing.
            long id;
            try {
                id = Long.parseLong(uid);
            } catch (Exception e) {
                return;
            }
            // Teachers and assistants open the home page, which takes a plain Context; other
            // members open the contact page only from an Activity, in private mode for one-to-one
            // chats and info mode otherwise.
            if (getRoleType(uid) != 0) {
                HomePageActivity.startHomePageActivity(mContext, id, false);
            } else if (mContext instanceof Activity) {
                int mode = mConversation.getConversationType() == ConversationType.PRIVATE
                        ? ContactInfoActivity.MODE_PRIVATE : ContactInfoActivity.MODE_INFO;
                ContactInfoActivity.startContactInfoActivity((Activity) mContext, mode, 0, id);
            }
        }

        /**
         * 群里长按别人的头像：@ 他
         */
        @Override
        public boolean onAvatarLongClick(FENLELIOMessage message) {
            String uid = senderOf(message);
            // Mentions apply only in group chats and never to the current user's own avatar.
            if (mConversation.getConversationType() != ConversationType.GROUP
                    || TextUtils.equals(uid, ABCIMClient.getInstance().getCurUid())) {
                return false;
            }
            // The name comes from the cache first, then the message's own profile; with no name
            // nothing is recorded or inserted.
            ABCUserInfo user = mUserDataLoader.getUserInfoData(uid, message.getFromUser());
            if (user == null || TextUtils.isEmpty(user.getDisplayName())) {
                return false;
            }
            // The id is recorded before the text goes in, and a non-numeric uid stops both, so the
            // id list and the input stay in step.
            try {
                mGroupMemberIds.add(Long.parseLong(uid));
            } catch (NumberFormatException e) {
                return false;
            }
            mViewHelper.insetRemindText(user.getDisplayName());
            // true reports the long press as handled.
            return true;
        }
    };

    @Override
    public OnUserListener<FENLELIOMessage> getOnUserEventListener() {
        return mUserListener;
    }
}
