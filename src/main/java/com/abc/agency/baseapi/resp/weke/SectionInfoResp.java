/*
 * Response whose data is a single SectionMo.
 */
package com.abc.agency.baseapi.resp.weke;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.SectionMo;

public class SectionInfoResp extends BaseResponse {

  public SectionMo data;

}
