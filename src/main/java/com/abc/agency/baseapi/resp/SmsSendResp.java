/*
 * Response whose data object holds the smsCode returned by the send call.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class SmsSendResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String smsCode;
    }
}
