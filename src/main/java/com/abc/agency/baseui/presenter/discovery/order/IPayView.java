/*
 * Callbacks through which a view receives AliPay app or page-pay results, Wx app or page-pay
 * responses, and a signal that an order-status request failed.
 */
package com.abc.agency.baseui.presenter.discovery.order;

import com.abc.agency.baseapi.resp.pay.AliPayResp;
import com.abc.agency.baseapi.resp.pay.WxPagePayResp;
import com.abc.agency.baseapi.resp.pay.WxPayResp;
import com.abc.agency.baseui.presenter.IBaseUIView;

public interface IPayView extends IBaseUIView {
    void onAlipay(AliPayResp aliPayResp);

    void onAliPagePay(String payResult);

    void onWxPay(WxPayResp wxPayResp);

    void onWxPagePay(WxPagePayResp wxPagePayResp);

    void setOrderStatusError();
}
