/*
 * Response carrying one page of fans as FanMo entries, along with the full set of paging counters.
 */
package com.abc.agency.baseapi.resp.fans;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.FanMo;

import java.util.ArrayList;

public class FansListResp extends BaseResponse{

    public DataBean data;

    /**
     * The block holds the page number, size and record total, and the first, next, previous and
     * last page numbers with the page count. The entries themselves are in content.
     */
    public static class DataBean{

        public int currentPage;
        public int pageSize;
        public int recordTotal;
        public int firstPage;
        public int nextPage;
        public int pageTotal;
        public int previousPage;
        public int lastPage;


        public ArrayList<FanMo> content;

    }
}
