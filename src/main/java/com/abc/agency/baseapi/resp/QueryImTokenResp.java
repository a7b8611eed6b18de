/*
 * Response whose data field holds the token returned as a string.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class QueryImTokenResp extends BaseResponse {

    public String data;
}
