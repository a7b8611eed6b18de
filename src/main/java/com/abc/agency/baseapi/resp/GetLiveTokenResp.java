/*
 * Carries the live token as one string in data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class GetLiveTokenResp extends BaseResponse{
    public String data;
}
