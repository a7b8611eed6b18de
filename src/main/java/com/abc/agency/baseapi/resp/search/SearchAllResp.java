/*
 * Response for the combined search across regular courses, class courses and micro courses,
 * echoing the query back in searchStr.
 */
package com.abc.agency.baseapi.resp.search;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.resp.WeKeListResp;

import java.util.ArrayList;

public class SearchAllResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String searchStr;
        // 常态课
        public ArrayList<CourseMo> courseData;
        /**
         * Each result list is paired with its own count field rather than having the count derived
         * from the list.
         */
        public int courseCount;
        // 班课
        public ArrayList<ClassMo> classData;
        public int classCount;
        /**
         * Micro-course entries reuse WeKeListResp.ContentBean instead of a model class of their
         * own.
         */
        public ArrayList<WeKeListResp.ContentBean> MicroCourse;
        public int MicroCoursecount;
        public int limit;
    }
}
