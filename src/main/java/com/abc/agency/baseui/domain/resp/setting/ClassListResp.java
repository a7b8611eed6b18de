/*
 * Response whose data is an unpaged list of ClassMo entries.
 */
package com.abc.agency.baseui.domain.resp.setting;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassMo;

import java.util.List;

public class ClassListResp extends BaseResponse{
    public List<ClassMo> data;
}
