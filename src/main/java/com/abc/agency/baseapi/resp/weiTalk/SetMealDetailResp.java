/*
 * Response whose data is a list of HirePriceMo payable options.
 */
package com.abc.agency.baseapi.resp.weiTalk;

import com.abc.agency.baseapi.bean.BaseResponse;

import java.util.List;

public class SetMealDetailResp extends BaseResponse {


  public List<HirePriceMo> data;
}
