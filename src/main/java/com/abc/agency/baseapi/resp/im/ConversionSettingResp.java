/*
 * Response wrapping a single ConversionSettingMo in data, alongside the fields inherited from
 * BaseResponse.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.ConversionSettingMo;

public class ConversionSettingResp extends BaseResponse {

    public ConversionSettingMo data;
}
