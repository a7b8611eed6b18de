/*
 * Response that carries the group list as CourseGroupMo entries in data, plus the fields inherited
 * from BaseResponse.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.im.CourseGroupMo;

import java.util.ArrayList;

/**
 * 群组列表
 */

public class CourseGroupListResp extends BaseResponse {

    public ArrayList<CourseGroupMo> data;
}
