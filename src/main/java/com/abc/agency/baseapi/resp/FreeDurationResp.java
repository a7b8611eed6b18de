/*
 * Carries a single int in data, with no wrapper bean.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class FreeDurationResp extends BaseResponse{
    public int data;
}
