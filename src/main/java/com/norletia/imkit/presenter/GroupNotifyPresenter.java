/*
 * Handles group join requests for a group master. Each call goes through request, and the page
 * number and the caller's type travel back to the view.
 */
package com.norletia.imkit.presenter;

import android.content.Context;

/**
 * 群主收到的入群申请：列表、详情、同意/拒绝、清空
 */
public class GroupNotifyPresenter extends IMPresenter {

    public GroupNotifyPresenter(Context context) {
        super(context);
    }

    /**
     * 有数据时 onSuccess(type, resp, pageNo)，否则 showEmpty(type, pageNo)
     */
    public void listMasterMessages(final int type, final int pageNo, int pageSize) {
        // Shows no loading dialog for list pages.
        request(api().apiImGroupListMasterMessages(pageNo, pageSize), resp -> {
            // The list counts as empty when data or its content list is null or has size zero.
            // pageNo tells the view whether the first page or a later page came back empty.
            if (resp.data != null && resp.data.content != null && resp.data.content.size() > 0) {
                mView.onSuccess(type, resp, pageNo);
            } else {
                mView.showEmpty(type, pageNo);
            }
        });
    }

    public void queryApplyDetail(final int type, long applyId) {
        showLoading();
        request(api().apiImGroupQueryApplyDetail(applyId), resp -> mView.onSuccess(type, resp));
    }

    /**
     * status 2 同意，3 拒绝
     */
    public void updateApplyStatus(final int type, long applyId, int status) {
        showLoading();
        request(api().apiImGroupUpdateApplyStatus(applyId, status), resp -> mView.onSuccess(type, resp));
    }

    public void clearGroupApply(final int type) {
        showLoading();
        // After clearing, the view is told that page 1 is empty, as if the list had reloaded with
        // nothing.
        request(api().apiImGroupClearGroupMessages(), resp -> mView.showEmpty(type, 1));
    }
}
