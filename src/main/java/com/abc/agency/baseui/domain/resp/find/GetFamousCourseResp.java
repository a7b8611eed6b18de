/*
 * Paged course-list response with the same counters as the course-by-id list, but with content
 * typed as a List rather than an ArrayList.
 */
package com.abc.agency.baseui.domain.resp.find;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseMo;

import java.util.List;

public class GetFamousCourseResp extends BaseResponse {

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
         * Courses on the page described by the counters above.
         */
        public List<CourseMo> content;

    }
}
