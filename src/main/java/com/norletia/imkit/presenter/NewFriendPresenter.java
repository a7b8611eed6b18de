/*
 * Drives a friend-request screen through IBaseUIView. Each public method fires one ApiService
 * request composed with RxSchedulers.io_main() and subscribes a BaseCallBack bound to mView. The
 * caller's event int is passed back unchanged, so one view can tell which request a result belongs
 * to. Every onFinish hides the loading indicator and, when its first argument is a
 * ResultException, toasts that exception's msg. updateApplyStatus, deleteFriendApplyById and
 * clearFriendApply call showLoading first; listFriendApply does not.
 */
package com.norletia.imkit.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.im.ApplyMo;
import com.abc.agency.baseapi.resp.im.NewFriendListResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

public class NewFriendPresenter extends BasePresenter<IBaseUIView> {
    public NewFriendPresenter(Context context) {
        super(context);
    }

    /**
     * Loads one page of friend applications. pageNo is declared final because the anonymous
     * callback reads it and passes it on to both onSuccess and showEmpty.
     */
    public void listFriendApply(final int event, final int pageNo, int pageSize) {
        BaseApiApp.apiService(ApiService.class)
                .apiAddressBookListFriendApply(pageNo, pageSize)
                .compose(RxSchedulers.<NewFriendListResp>io_main())
                .subscribe(new BaseCallBack<NewFriendListResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull NewFriendListResp resp) {
                        NewFriendListResp.DataBean data = resp.data;
                        if (data != null) {
                            ArrayList<ApplyMo> content = data.content;
                            // A missing data object, a null content list and an empty list all
                            // fall through to showEmpty. Because of the return, the view gets
                            // exactly one of onSuccess or showEmpty for each successful response.
                            if (content != null && content.size() > 0) {
                                mView.onSuccess(event, resp, pageNo);
                                return;
                            }
                        }
                        mView.showEmpty(event, pageNo);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        // Only a ResultException in the first slot produces a toast. Any other
                        // value, or an empty argument list, just hides the loading indicator.
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                                ToastUtils.showShort(((ResultException) obj).msg);
                            }
                        }
                    }
                });
    }

    /**
     * Sends a new status for one application and, on success, hands the whole BaseResponse to the
     * view together with the event.
     */
    public void updateApplyStatus(final int event, long loginUserId, long applyId, final int status) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiAddressBookUpdateApplyStatus(loginUserId, applyId, status)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        mView.onSuccess(event, baseResponse);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                                ToastUtils.showShort(((ResultException) obj).msg);
                            }
                        }
                    }
                });
    }

    /**
     * Deletes one application by id. On success the view receives only the event, so removing the
     * row or reloading the list is left to the view.
     */
    public void deleteFriendApplyById(final int event, long applyId) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiAddressBookDeleteFriendApplyById(applyId)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        mView.onSuccess(event);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                                ToastUtils.showShort(((ResultException) obj).msg);
                            }
                        }
                    }
                });
    }

    /**
     * Clears all applications in one call, with no id or page arguments. As with
     * deleteFriendApplyById, success reports only the event.
     */
    public void clearFriendApply(final int event) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiAddressBookClearFriendApplys()
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        mView.onSuccess(event);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                                ToastUtils.showShort(((ResultException) obj).msg);
                            }
                        }
                    }
                });
    }

}
