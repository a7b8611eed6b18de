/*
 * Tells whether a review may be added: estimateAvailable gives the answer, msg a message, and
 * courseId the course checked.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 *此接口确定是否可以评论
 */

public class IsCanAddCommentResp extends BaseResponse {
    /**
     * data : {"msg":"","estimateAvailable":true,"courseId":123456}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * msg :
         * estimateAvailable : true
         * courseId : 123456
         */

        public String msg;
        public boolean estimateAvailable;
        public int courseId;
    }
}
