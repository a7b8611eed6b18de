/*
 * Response whose data wraps a list of MicroMo items. ContentBean is non-static, so each instance
 * is bound to an enclosing response.
 */
package com.abc.agency.baseapi.resp.weiTalk;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.MicroMo;

import java.util.List;

public class MySubscribeResp extends BaseResponse {

  public ContentBean data;

  public class ContentBean {
    public List<MicroMo> content;
  }


}
