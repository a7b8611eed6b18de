/*
 * Requests payment charges and order payment results from PayService using the current user's
 * token, then passes the outcomes to an IPayView. Each public method that sends a request shows
 * loading first, and each subscription hides it again in onFinish. In onFinish, a non-empty params
 * array counts as failure and is sent to an error callback. Course-order queries and AliPay
 * charges report failure through setOrderStatusError, while class-order queries and Wx charges use
 * onError. Every call sends the same platType, and the token is read from SharePreferencesUtil
 * each time a request is made.
 */
package com.abc.agency.baseui.presenter.discovery.order;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.PayService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.GetPayResultResp;
import com.abc.agency.baseapi.resp.pay.AliPayResp;
import com.abc.agency.baseapi.resp.pay.WxPagePayResp;
import com.abc.agency.baseapi.resp.pay.WxPayResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

import io.reactivex.annotations.NonNull;

public class PayPresenter extends BasePresenter<IPayView> {
    /**
     * Passed unchanged as the platType argument of every PayService call in this class, and
     * nothing here changes it after construction.
     */
    private int platType = 2;


    public PayPresenter(Context context) {
        super(context);
        platType = 2;
    }


    /**
     * Only notifies the view through the no-argument onSuccess; no request is sent.
     */
    public void addOrderList() {
        mView.onSuccess();
    }

    /**
     * 去服务器查询订单支付结果，type 为 1 查询课程订单，为 2 查询班级订单
     */
    public void getOrderStatusFromServer(long orderId, int type) {
        showLoading();
        // Loading is shown before this branch, and a type other than 1 or 2 sends no request.
        if (type == 1) {
            payCourse(orderId);
        } else if (type == 2) {
            payClass(orderId);
        }
    }


    private void payClass(long orderId) {
        // Class-order query: the token is read through the application context, and a failure
        // calls onError rather than setOrderStatusError.
        String token = SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getUserToken();
        BaseApiApp.apiService(PayService.class).getClassPayResult(orderId, platType, token)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GetPayResultResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetPayResultResp getPayResultResp) {
                        // A null response produces no view callback here.
                        if (getPayResultResp != null) {
                            mView.onSuccess(getPayResultResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        // Any non-empty params are treated as a failure; the values themselves are
                        // not passed on to the view.
                        if (params.length > 0) {
                            mView.onError();
                        }
                    }
                });
    }

    private void payCourse(long orderId) {
        // Course-order query: same flow as payClass, but the token is read through mContext and a
        // failure goes to setOrderStatusError.
        String token = SharePreferencesUtil.getInstance(mContext).getUserToken();
        BaseApiApp.apiService(PayService.class)
                .getCoursePayResult(orderId, platType, token)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GetPayResultResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetPayResultResp getPayResultResp) {
                        if (getPayResultResp != null) {
                            mView.onSuccess(getPayResultResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        if (params.length > 0) {
                            mView.setOrderStatusError();
                        }
                    }
                });
    }


    /**
     * Asks for an AliPay charge, and pageMode decides how the result is delivered. For example, a
     * null pageMode calls onAlipay with the whole response, while pageMode 1 calls onAliPagePay
     * with only data.aliAppPayResult.
     */
    public void getAliPayCharge(int orderNo, String orderId, Integer pageMode) {
        showLoading();
        String token = SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getUserToken();
        BaseApiApp.apiService(PayService.class).getAliPayCharge(orderNo, platType, pageMode, orderId, "1", token)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<AliPayResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull AliPayResp aliPayResp) {
                        // The response and its data must both be non-null before either view
                        // callback runs, since the page branch reads data.aliAppPayResult.
                        if (aliPayResp != null && aliPayResp.data != null) {
                            if (pageMode == null) {
                                mView.onAlipay(aliPayResp);
                            } else {
                                mView.onAliPagePay(aliPayResp.data.aliAppPayResult);
                            }
                        }
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        if (params.length > 0) {
                            mView.setOrderStatusError();
                        }
                    }
                });
    }


    /**
     * Requests a Wx app charge: a response with data goes to onWxPay, and failures go to onError.
     */
    public void getWxPayCharge(int orderNo, String orderId) {
        showLoading();
        String token = SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getUserToken();
        BaseApiApp.apiService(PayService.class).getWxPayCharge(orderNo, platType, orderId, "1", token)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<WxPayResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull WxPayResp wxPayResp) {
                        if (wxPayResp != null && wxPayResp.data != null) {
                            mView.onWxPay(wxPayResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        if (params.length > 0) {
                            mView.onError();
                        }
                    }
                });
    }

    /**
     * Page variant of getWxPayCharge with the same arguments and failure path, but it calls
     * getWxPagePayCharge and delivers the result to onWxPagePay.
     */
    public void getWXPagePay(int orderNo, String orderId) {
        showLoading();
        String token = SharePreferencesUtil.getInstance(BaseApiApp.getAppCtx()).getUserToken();
        BaseApiApp.apiService(PayService.class).getWxPagePayCharge(orderNo, platType, orderId, "1", token)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<WxPagePayResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull WxPagePayResp wxPagePayResp) {
                        if (wxPagePayResp != null && wxPagePayResp.data != null) {
                            mView.onWxPagePay(wxPagePayResp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        if (params.length > 0) {
                            mView.onError();
                        }
                    }
                });
    }
}
