/*
 * Response for starting an Alipay payment, where data holds the final signed pay string and the
 * order number it belongs to, both as strings.
 */
package com.abc.agency.baseapi.resp.pay;

import com.abc.agency.baseapi.bean.BaseResponse;

public class AliPayResp extends BaseResponse {

    /**
     * data : {"aliAppPayResult":"xxx","orderNum":"1706301456024"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * aliAppPayResult : xxx
         * orderNum : 1706301456024
         */

        /**
         * 支付宝多次参数签名后的最终支付串
         */
        public String aliAppPayResult;
        public String orderNum;
    }
}
