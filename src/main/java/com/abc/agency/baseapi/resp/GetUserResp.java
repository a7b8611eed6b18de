/*
 * Wraps the fetched user's UserMo directly as data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.UserMo;

/**
 * 获取用户信息
 */

public class GetUserResp extends BaseResponse {

    public UserMo data;


}
