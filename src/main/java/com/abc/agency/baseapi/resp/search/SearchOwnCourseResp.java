/*
 * Response for searching one's own courses, where both lists use CourseMo, including classData,
 * which SearchAllResp types as ClassMo.
 */
package com.abc.agency.baseapi.resp.search;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseMo;

import java.util.ArrayList;

public class SearchOwnCourseResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        // 常态课
        public ArrayList<CourseMo> courseData;
        public int courseCount;
        // 班课
        public ArrayList<CourseMo> classData;
        public int classCount;
    }
}
