package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 * Response whose data is a single string returned by the pay order call.
 */
public class PayOrderResp extends BaseResponse {

    /**
     * code : 1
     * data : W2E61EE4491611E8902100163E08B63F
     * message : 调用成功
     */

    public String data;
}
