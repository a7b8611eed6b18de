/*
 * Lists the user's groups and creates course groups.
 */
package com.norletia.imkit.presenter;

import android.content.Context;

/**
 * 我的课程群列表与建群
 */
public class CourseGroupPresenter extends IMPresenter {

    public CourseGroupPresenter(Context context) {
        super(context);
    }

    /**
     * 有群时 onSuccess(resp)，否则 showEmpty()
     */
    public void listMyGroups() {
        request(api().apiImGroupListMyGroups(), resp -> {
            // Null or zero-size data shows the empty state.
            if (resp.data != null && resp.data.size() > 0) {
                mView.onSuccess(resp);
            } else {
                mView.showEmpty();
            }
        });
    }

    /**
     * 建群，memberIdStr 为逗号分隔的成员 id；成功 onSuccess(GroupAddResp, 头像, 群名, memberIdStr)
     */
    public void createCourseGroup(String title, String avatarUrl, String memberIdStr) {
        showLoading();
        // The title, avatar and member ids that were sent are passed back to the view with the
        // reply, so it can use them without keeping its own copy.
        request(api().apiImGroupAdd(title, avatarUrl, "", memberIdStr), resp -> mView.onSuccess(resp, avatarUrl, title, memberIdStr));
    }
}
