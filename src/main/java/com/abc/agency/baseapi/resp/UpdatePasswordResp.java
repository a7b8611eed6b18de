package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 * Response whose data is a plain text result rather than an object.
 */
public class UpdatePasswordResp extends BaseResponse {


    /**
     * code : 1
     * data : 密码修改成功,请重新登录!
     * message : 调用成功
     */

    public String data;
}
