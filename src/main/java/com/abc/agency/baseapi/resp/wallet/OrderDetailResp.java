/*
 * Response for one order's details, reusing MyOrderMo as the data payload.
 */
package com.abc.agency.baseapi.resp.wallet;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.MyOrderMo;

public class OrderDetailResp extends BaseResponse {

    public MyOrderMo data;
}
