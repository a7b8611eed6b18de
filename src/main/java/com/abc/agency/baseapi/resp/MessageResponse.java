/*
 * Holds one page of MessageMo messages as an ArrayList. The paging counters are declared inline,
 * the same set as in the other paged responses, rather than inherited from BaseListData.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.MessageMo;

import java.util.ArrayList;

/**
 * 消息列表响应体
 */
public class MessageResponse extends BaseResponse{
    public DataBean data;
    public static class DataBean {
        public ArrayList<MessageMo> content;
        public int currentPage;
        public int pageTotal;
        public int pageSize;
        public int recordTotal;
        public int firstPage;
        public int previousPage;
        public int nextPage;
        public int lastPage;
    }

}
