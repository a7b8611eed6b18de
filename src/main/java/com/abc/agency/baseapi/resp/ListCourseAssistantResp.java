/*
 * Holds one page of AssistantUserModel entries with paging counters in data, and in extra a flag
 * for whether the group has an assistant.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.AssistantUserModel;

import java.util.List;

public class ListCourseAssistantResp extends BaseResponse {

    public DataBean data;
    public GroupHasAssistantData extra;

    /**
     * Read from extra rather than data; groupHasAssistant stays an int, so callers compare it with
     * 1 rather than testing a boolean.
     */
    public  static class GroupHasAssistantData{
        //0没有助教1 有助教
        public int groupHasAssistant;
    }

    public static class DataBean {
        /**
         * 当前页
         */
        public int currentPage;
        /**
         * 屏幕显示数量
         */
        public int pageSize;
        /**
         * 总页数
         */
        public int pageTotal;
        /**
         * 总数据量
         */
        public int recordTotal;
        public int firstPage;
        public int previousPage;
        public int nextPage;
        public int lastPage;

        public List<AssistantUserModel> content;

    }
}
