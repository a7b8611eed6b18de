/*
 * Sends contact and group-member requests, each through request, which hides the loading dialog
 * and shows server errors. Most replies go to onSuccess, tagged with the caller's type when one is
 * given, so one view can tell the replies apart. The friend list is the only call that also
 * reports showEmpty.
 */
package com.norletia.imkit.presenter;

import android.content.Context;

/**
 * 通讯录：好友列表与详情、加好友、删好友、好友申请处理，群成员的增删与建群
 */
public class ContactPresenter extends IMPresenter {

    public ContactPresenter(Context context) {
        super(context);
    }

    /**
     * 有好友时 onSuccess(ContactListResp)，否则 showEmpty()
     */
    public void listMyFriends() {
        request(api().apiAddressBookListMyFriends(), resp -> {
            // A null or zero-size list is reported as empty.
            if (resp.data != null && resp.data.size() > 0) {
                mView.onSuccess(resp);
            } else {
                mView.showEmpty();
            }
        });
    }

    /**
     * onSuccess(GroupMemberResp)
     */
    public void listGroupMembers(long imGroupId, boolean queryAll) {
        // Shows no loading dialog, unlike the friend and group actions below.
        request(api().apiImGroupListGroupMembers(imGroupId, queryAll), resp -> mView.onSuccess(resp));
    }

    /**
     * onSuccess(type, GroupMemberResp)
     */
    public void listGroupMembers(final int type, long imGroupId, boolean queryAll) {
        // Same request as the method above; the type is passed back so the view knows which caller
        // asked.
        request(api().apiImGroupListGroupMembers(imGroupId, queryAll), resp -> mView.onSuccess(type, resp));
    }

    public void addFriendByMobile(final int type, String mobile) {
        showLoading();
        // The reply itself is dropped; the view receives only the type.
        request(api().apiAddressBookApplyFriendByMobile(mobile), resp -> mView.onSuccess(type));
    }

    public void addFriendById(final int type, long userId) {
        showLoading();
        request(api().apiAddressBookApplyFriendById(userId), resp -> mView.onSuccess(type, resp));
    }

    public void queryFriendDetail(final int type, long friendId) {
        request(api().apiAddressBookQueryFriendDetail(friendId), resp -> mView.onSuccess(type, resp));
    }

    public void queryImPermission(final int type, long friendId) {
        showLoading();
        request(api().apiAddressBookFriendPermission(friendId), resp -> mView.onSuccess(type, resp));
    }

    /**
     * friendIdStr 为逗号分隔的好友 id
     */
    public void deleteContact(final int type, String friendIdStr) {
        showLoading();
        // The comma-separated id string goes to the server unchanged.
        request(api().apiAddressBookDeleteFriends(friendIdStr), resp -> mView.onSuccess(type, resp));
    }

    /**
     * status 2 同意，3 拒绝
     */
    public void updateApplyStatus(final int type, long applyId, long friendId, int status) {
        showLoading();
        request(api().apiAddressBookUpdateApplyStatus(applyId, friendId, status), resp -> mView.onSuccess(type, resp));
    }

    /**
     * 用选中的好友建群，成功 onSuccess(GroupAddResp)
     */
    public void createGroup(String title, String avatarUrl, String memberIdStr) {
        showLoading();
        request(api().apiImGroupAdd(title, avatarUrl, "", memberIdStr), resp -> mView.onSuccess(resp));
    }

    /**
     * 群主移除成员，成功 onSuccess(BaseResponse)
     */
    public void removeGroupMembers(long imGroupId, String memberIdStr, int mode) {
        showLoading();
        request(api().apiImGroupMasterRemoveMembers(imGroupId, memberIdStr), resp -> mView.onSuccess(resp));
    }

    public void addMembers(long imGroupId, String memberIdStr) {
        showLoading();
        request(api().apiImGroupAddMembers(imGroupId, memberIdStr), resp -> mView.onSuccess(resp));
    }
}
