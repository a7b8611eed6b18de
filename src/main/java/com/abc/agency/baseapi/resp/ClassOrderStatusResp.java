/*
 * Carries the class order status as a bare int in data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class ClassOrderStatusResp extends BaseResponse{
    public int data;
}
