/*
 * Response carrying one course's detail as data, plus an extra bean holding a message string.
 */
package com.abc.agency.baseui.domain.resp.find;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseDetailMo;

public class GetCourseInfoResp extends BaseResponse {
    public CourseDetailMo data;

    public ExtraBean extra;

    public static class ExtraBean {
        public String message;
    }
}
