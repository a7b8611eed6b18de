/*
 * Response carrying one page of course results in which the courses are grouped by date. Each
 * ContentBean pairs one date string with its list of courses.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseMo;

import java.util.List;

public class OnSellNormalCourseResp extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        /**
         * These are the paging counters for the page: the page index, the page size and the total
         * number of records.
         */
        public int currentPage;
        public int pageSize;
        public int recordTotal;
        public List<ContentBean> content;

        public static class ContentBean {
            public String courseDate;
            public List<CourseMo> courseList;
        }
    }
}
