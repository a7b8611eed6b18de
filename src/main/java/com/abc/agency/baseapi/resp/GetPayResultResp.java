/*
 * Carries the pay result as a bare int in data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class GetPayResultResp extends BaseResponse {

    /**
     * data : 1
     */

    public int data;

   }
