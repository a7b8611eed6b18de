/*
 * Manages the course assistants of an IM group: it pages through the assistant list, adds and
 * removes members, and appoints the group's course assistant. Each request goes through ApiService
 * with a BaseCallBack built without a view. onSuccess reports to IAssistantView, and onFinish
 * treats a non-empty argument array as a failure, turning it into the view's error callbacks.
 * Paging follows the caller's pageNo with a fixed page size, and page 1 decides whether empty and
 * error pages are shown.
 */
package com.abc.agency.baseui.presenter.assistant;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.ListCourseAssistantResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.utils.CommonUtil;

/**
 * 助教管理
 */
public class AssistantPresenter extends BasePresenter<IAssistantView> {

    /**
     * Number of items requested per page in getAssistantList; it is sent with every list request.
     */
    private static final int PAGE_SIZE = 20;

    //-------------------------------------- constructor start --------------------------------------

    public AssistantPresenter(Context context) {
        super(context);
    }

    //-------------------------------------- constructor end --------------------------------------

    //-------------------------------------- api start --------------------------------------

    // 用户/老师列表
    public void getAssistantList(long groupId, final int pageNo) {
        // pageNo is forwarded to the server and also decides how an empty or failed result is
        // shown.
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupListCourseAssistant(groupId, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<ListCourseAssistantResp>() {
                    @Override
                    protected void onSuccess(ListCourseAssistantResp data) {
                        if (mView != null) {
                            // A null response, null data and empty content all count as no rows.
                            // For example, pageNo 1 with no rows calls showEmpty, while pageNo 3
                            // with no rows only calls noMore.
                            if (data == null || data.data == null || CommonUtil.isEmpty(data.data.content)) {
                                // 用户列表为空时，首页显示缺省页，否则提示没有更多
                                if (pageNo == 1) {
                                    mView.showEmpty();
                                } else {
                                    mView.noMore();
                                }
                            } else {
                                // 更新用户列表数据
                                mView.setUserAssistantList(pageNo, data.data.content, data.extra);
                            }
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        // 仅在用出错判断
                        if (!CommonUtil.isEmpty(t)) {
                            // On failure, page 1 also gets the error page, and every page gets
                            // onError. For example, a failure on page 2 calls only onError.
                            if (pageNo == 1) {
                                mView.showErrorPage();
                            }
                            mView.onError();
                        }
                    }
                });
    }

    // 添加助教
    public void addMembers(long groupId, final long uid) {
        showLoading();
        // uid goes to the server as a decimal string. It is echoed back through addMemberSuccess
        // or addMemberError so the view can update that one user.
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupAddMembers(groupId, String.valueOf(uid))
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        if (mView != null) {
                            mView.addMemberSuccess(uid);
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        // hideLoading runs on both outcomes; only a non-empty t marks the call as
                        // failed.
                        hideLoading();
                        // 仅在用出错判断
                        if (!CommonUtil.isEmpty(t)) {
                            mView.addMemberError(uid);
                        }
                    }
                });
    }

    // 移除助教
    public void removeUserAssistant(long groupId, final long uid) {
        showLoading();
        // Same flow as addMembers but against the master remove endpoint, reporting through
        // removeUserAssistantSuccess or removeMemberError with the same uid.
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupMasterRemoveMembers(groupId, String.valueOf(uid))
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        if (mView != null) {
                            mView.removeUserAssistantSuccess(uid);
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        // 仅在用出错判断
                        if (!CommonUtil.isEmpty(t)) {
                            mView.removeMemberError(uid);
                        }
                    }
                });
    }

    /**
     * Appoints userId as the group's course assistant. Unlike add and remove, the id is sent as a
     * long, and a failure only hides loading, with no error callback to the view.
     */
    public void setGroupAssistant(long groupId, long userId) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupAddCourseAssistant(groupId, userId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        if (mView != null) {
                            mView.setGroupAssistantSuccess();
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                    }
                });
    }
}
