/*
 * Paged buyer list response, where data holds one page of BuyerMo entries plus paging fields for
 * the current, first, last, previous and next page, the page size and the page and record totals.
 */
package com.abc.agency.baseapi.resp.wallet;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.BuyerMo;

import java.util.ArrayList;

public class BuyerListResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public int previousPage;
        public int firstPage;
        public ArrayList<BuyerMo> content; // 买家列表

        public int lastPage;
        public int nextPage;
        public int currentPage;
        public int pageSize;
        public int pageTotal;
        public int recordTotal;
    }
}
