/*
 * Response wrapper whose payload is a single plain string.
 */
package com.abc.agency.baseui.domain.resp.course;

import com.abc.agency.baseapi.bean.BaseResponse;

public class CourseInforResp extends BaseResponse {
    public String data;
}
