/*
 * Paged response whose data bean pairs the paging counters with the ClassMo entries of one page.
 */
package com.abc.agency.baseui.domain.resp.find;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassMo;

import java.util.List;

public class GetFineClassResp extends BaseResponse {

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
         * Entries of the page described by the counters above.
         */
        public List<ClassMo> content;
    }
}
