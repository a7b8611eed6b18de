/*
 * Wraps a class's ClassMo directly in data, without paging or extra fields.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassMo;

public class ClassInfoResp extends BaseResponse{
    /**
     * 课程详情解析
     */
	public ClassMo data;
}
