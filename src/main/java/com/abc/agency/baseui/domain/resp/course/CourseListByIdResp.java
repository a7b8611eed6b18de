/*
 * Response for one page of courses: the data bean pairs paging counters with the CourseMo items of
 * that page.
 */
package com.abc.agency.baseui.domain.resp.course;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseMo;

import java.util.ArrayList;

public class CourseListByIdResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public int pageSize;
        public int pageTotal;
        public int currentPage;
        public int recordTotal;
        public int firstPage;
        public int lastPage;
        public int nextPage;
        public int previousPage;

        /**
         * Items of the page described by the counters above.
         */
        public ArrayList<CourseMo> content;
    }
}
