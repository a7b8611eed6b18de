/*
 * Holds one page of CommentMo reviews with paging counters in data. A label list sits in extra,
 * beside the page rather than inside any one comment.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CommentMo;
import com.abc.agency.baseapi.mo.LabelMo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取评论列表
 */

public class GetCommentsResp extends BaseResponse {

    public DataBean data;
    public ExtraBean extra;


    public static class DataBean {
        public List<CommentMo> content;
        /**
         * 当前页
         */
        public int currentPage;
        /**
         * 总页
         */
        public int pageTotal;
        public int pageSize;
        /**
         * 全部量
         */
        public int recordTotal;
        public int firstPage;
        public int previousPage;
        public int nextPage;
        public int lastPage;
    }

    /**
     * Carries labelBOList as an ArrayList, the same type as the field of that name in
     * ClassDetailInfoSchedule.DataBean.
     */
    public static class ExtraBean{
        public ArrayList<LabelMo>labelBOList;

    }
}
