/*
 * Wraps a single agency's detail as the AgencyDetailMo in data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.AgencyDetailMo;

public class AgencyDetailResponse extends BaseResponse{
    public AgencyDetailMo data;
}
