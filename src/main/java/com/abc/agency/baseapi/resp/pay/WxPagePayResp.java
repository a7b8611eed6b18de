/*
 * Response for web-page WeChat payment, where data is the URL to open for paying and extra carries
 * the order fee and order number as strings.
 */
package com.abc.agency.baseapi.resp.pay;

import com.abc.agency.baseapi.bean.BaseResponse;

public class WxPagePayResp extends BaseResponse {

    public String data; // 支付的url地址，直接跳转到此地址进行支付
    public ExtraBean extra;

    public static class ExtraBean {
        /**
         * 1700000
         */
        public String orderFee;
        /**
         * 1702271740099
         */
        public String orderNum;
    }

}
