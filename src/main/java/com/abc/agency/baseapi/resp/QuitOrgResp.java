package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 * Response whose data is a plain text result rather than an object.
 */
public class QuitOrgResp extends BaseResponse {

    /**
     * code : 1
     * data : 退出成功
     * message : 调用成功
     */

    public String data;
}
