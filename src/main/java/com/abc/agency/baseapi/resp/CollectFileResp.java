/*
 * Wraps one page of collected cloud-drive files in data, with the paging counters beside the
 * content list. It extends the open api package's BaseResponse, not the baseapi bean one.
 */
package com.abc.agency.baseapi.resp;

import com.norletia.open.api.model.YunPanFileMo;
import com.norletia.open.api.resp.BaseResponse;

import java.util.List;

public class CollectFileResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public int currentPage;
        public int pageSize;
        public int pageTotal;
        public int recordTotal;
        public int firstPage;
        public int previousPage;
        public int nextPage;
        public int lastPage;

        public List<YunPanFileMo> content;

    }
}
