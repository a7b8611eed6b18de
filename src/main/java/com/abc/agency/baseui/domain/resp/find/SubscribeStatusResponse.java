/*
 * Response carrying a subscription state: a numeric current status, two boolean flags and an info
 * string.
 */
package com.abc.agency.baseui.domain.resp.find;

import com.abc.agency.baseapi.bean.BaseResponse;

public class SubscribeStatusResponse extends BaseResponse{

    public DataBean data;

    public static class DataBean {
        public int currentStatus;
        public boolean subscribe;
        public boolean resultFlg;
        public String subInfor;
    }
}
