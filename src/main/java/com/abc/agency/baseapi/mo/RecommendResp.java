/*
 * Response type that adds a data list of CourseMo to BaseResponse.
 */
package com.abc.agency.baseapi.mo;

import com.abc.agency.baseapi.bean.BaseResponse;

import java.util.List;

public class RecommendResp extends BaseResponse {

  public List<CourseMo> data;
}
