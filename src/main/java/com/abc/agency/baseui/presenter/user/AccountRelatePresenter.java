/*
 * Handles third-party account binding for an IBaseUIView: it reads the current bind info, binds an
 * account, and unbinds one by bindType. Each method shows loading, sends one ApiService request
 * through RxSchedulers.io_main(), and hides loading in onFinish. Results go to the view's generic
 * onSuccess overloads, which are told apart only by their arguments. No failure is passed to the
 * view by this presenter.
 */
package com.abc.agency.baseui.presenter.user;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.ThirdAccountBindResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;

public class AccountRelatePresenter extends BasePresenter<IBaseUIView> {
    public AccountRelatePresenter(Context context) {
        super(context);
    }

    /**
     * Bind info is forwarded only when data.data is present. A response with null data produces no
     * view call.
     */
    public void getThirdBindInfo() {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiGetBindInfo()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<ThirdAccountBindResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull ThirdAccountBindResp data) {
                        if (data.data != null)
                            mView.onSuccess(data);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }

    /**
     * The open id, nick name and avatar URL are sent to the server unchanged; bindType is echoed
     * back so the view knows which account was bound.
     */
    public void bindThirdAccount(String openId, String nickName, String avatarUrl, final int bindType) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiBindThirdAccount(openId, nickName, avatarUrl, bindType)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse data) {
                        // This two-argument onSuccess(data, bindType) differs from
                        // getThirdBindInfo's onSuccess(data), so the view can route the two
                        // results separately.
                        mView.onSuccess(data, bindType);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }

    /**
     * The no-argument onSuccess() carries neither the response nor bindType, so the view has to
     * remember which account it asked to unbind.
     */
    public void unbindThirdAccount(int bindType) {
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiUnbindThirdAccount(bindType)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse data) {
                        mView.onSuccess();
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }
}
