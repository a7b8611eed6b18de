/*
 * Wraps the organisation endpoints of ApiService for a screen: listing the current user's
 * organisations, joining one, setting one, reading one's detail and quitting one. Each method
 * builds its call through BaseApiApp.apiService, composes it with RxSchedulers.io_main() and
 * subscribes a BaseCallBack. That callback's onSuccess forwards the response to the inherited
 * mView together with the caller's type code. Its onFinish hides loading and toasts the message of
 * a ResultException when one is passed as the first argument.
 */
package com.abc.agency.baseui.presenter.agency;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.AgencyMo;
import com.abc.agency.baseapi.resp.AgencyDetailResponse;
import com.abc.agency.baseapi.resp.AgencyResponse;
import com.abc.agency.baseapi.resp.QuitOrgResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

/**
 * The view type is the generic IBaseUIView, so in this class results reach the screen only through
 * its onSuccess and showEmpty overloads, never screen-specific methods.
 */
public class AgencyPresenter extends BasePresenter<IBaseUIView> {

    public AgencyPresenter(Context context) {
        super(context);
    }

    // 机构列表
    public void orgListByUser(final int type) {
        // type is never sent to the server; it is only echoed back with the result, so a screen
        // that issues several requests can tell which one answered.
        BaseApiApp.apiService(ApiService.class)
                .apiOrgListByUser()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<AgencyResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull AgencyResponse data) {
                        // mView is checked for null before use; when it is null the result is
                        // dropped without any callback.
                        if (mView != null) {
                            ArrayList<AgencyMo> list = data.data;
                            // A null list and an empty list are handled alike. For example,
                            // data.data of size 0 ends in showEmpty(type), while size 3 passes the
                            // whole response to onSuccess(type, data).
                            if (list != null && list.size() > 0) {
                                mView.onSuccess(type, data);
                            } else {
                                mView.showEmpty(type);
                            }
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        // hideLoading runs whenever onFinish is called. A toast follows only when
                        // the first argument is a ResultException; any other first argument is not
                        // reported to the user here.
                        if (t.length > 0 && t[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) t[0]).msg);
                        }
                    }
                });
    }

    // 添加机构
    public void orgAdd(final int type, int orgId) {
        // Loading is shown before the request, and the matching hideLoading sits in onFinish.
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiOrgAdd(orgId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse response) {
                        if (mView != null) {
                            // The whole BaseResponse is passed on without inspecting its content.
                            mView.onSuccess(type, response);
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0 && t[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) t[0]).msg);
                        }
                    }
                });
    }

    /**
     * 设置机构
     */
    public void setOrg(final int type, final int orgId, final String description) {
        showLoading();
        // orgId and description are not read from the response; they come from the caller's
        // arguments and go to the three-argument onSuccess. description never reaches the server.
        BaseApiApp.apiService(ApiService.class)
                .apiSetOrg(orgId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse data) {
                        mView.onSuccess(type, orgId, description);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0 && t[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) t[0]).msg);
                        }
                    }
                });
    }

    /**
     * 设置机构
     */
    public void setOrg(final int type, final int orgId) {
        // Delegates with an empty description, so views receive the same three-argument onSuccess
        // from both overloads.
        setOrg(type, orgId, "");
    }

    /**
     * 机构信息
     */
    public void orgInfo(final int type, final int orgId) {
        // When the response's data is null, no view callback is made. The view then hears nothing
        // unless onFinish toasts a ResultException.
        BaseApiApp.apiService(ApiService.class)
                .apiOrgInfo(orgId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<AgencyDetailResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull AgencyDetailResponse data) {
                        if (data.data != null) {
                            mView.onSuccess(type, data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0 && t[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) t[0]).msg);
                        }
                    }
                });
    }

    /**
     * 退出机构
     */
    public void orgQuit(final int type, int orgId) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiOrgQuit(orgId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<QuitOrgResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull QuitOrgResp response) {
                        // The quit is forwarded only if response.data is non-empty text. Otherwise
                        // the view gets no callback and only a log line is written, while loading
                        // is still hidden in onFinish.
                        if (!TextUtils.isEmpty(response.data)) {
                            mView.onSuccess(type, response);
                        } else {
                            LogUtils.e("==============server : orgId is null==============");
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0 && t[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) t[0]).msg);
                        }
                    }
                });
    }
}
