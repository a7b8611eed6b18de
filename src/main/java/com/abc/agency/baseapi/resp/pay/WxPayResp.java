/*
 * Response for WeChat in-app payment, where data holds the order number and the parameter set the
 * app hands to WeChat to start paying. The nesting of the beans mirrors the JSON: data, then
 * wxAppPayParam, then its six signing fields. Every parameter is typed as String, timeStamp
 * included.
 */
package com.abc.agency.baseapi.resp.pay;

import com.abc.agency.baseapi.bean.BaseResponse;

public class WxPayResp extends BaseResponse {

    /**
     * data : {"orderNum":"1706301502188","wxAppPayParam":{"nonceStr":"<NONCE_STR>","packagee":"Sign=WXPay","partnerId":"<PARTNER_ID>","prepayId":"<PREPAY_ID>","sign":"<SIGN>","timeStamp":"1498806137646"}}
     */

    public DataBean data;

    /**
     * orderNum is present even when wxAppPayParam is absent, so the order can still be identified
     * in that case.
     */
    public static class DataBean {
        /**
         * orderNum : 1706301502188
         * wxAppPayParam : {"nonceStr":"<NONCE_STR>","packagee":"Sign=WXPay","partnerId":"<PARTNER_ID>","prepayId":"<PREPAY_ID>","sign":"<SIGN>","timeStamp":"1498806137646"}
         */

        public String orderNum;
        /**
         * 微信APP支付参数
         * 如果wxAppPayParam为null,提醒你去支付宝
         */
        public WxAppPayParamBean wxAppPayParam;

        /**
         * The field is named packagee because package is a Java keyword and cannot be a field
         * name; the sample payload above uses the key packagee too.
         */
        public static class WxAppPayParamBean {
            /**
             * nonceStr : <NONCE_STR>
             * packagee : Sign=WXPay
             * partnerId : <PARTNER_ID>
             * prepayId : <PREPAY_ID>
             * sign : <SIGN>
             * timeStamp : 1498806137646
             */

            /**
             * 随机字符串
             */
            public String nonceStr;
            /**
             * 暂填写固定值Sign=WXPay
             */
            public String packagee;
            /**
             * 商户号
             */
            public String partnerId;
            /**
             * 预支付交易会话ID
             * 微信返回的支付交易会话ID
             */
            public String prepayId;
            /**
             * 签名
             */
            public String sign;
            /**
             * 时间戳
             */
            public String timeStamp;
        }
    }
}
