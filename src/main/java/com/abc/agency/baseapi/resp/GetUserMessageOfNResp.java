/*
 * Carries a single int in data, shown as 1 in the sample.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class GetUserMessageOfNResp extends BaseResponse {
    /**
     * data : 1
     */

    public int data;

}
