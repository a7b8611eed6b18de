/*
 * Response whose data payload is a list of ClassMo entries.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassMo;

import java.util.List;

public class OnSellClassCourseResp extends BaseResponse {

  public List<ClassMo> data;
}
