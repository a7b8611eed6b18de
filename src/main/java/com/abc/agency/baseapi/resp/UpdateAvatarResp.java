/*
 * Response to an avatar update. Its data holds the stored file name and a result message.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class UpdateAvatarResp extends BaseResponse {
    /**
     * code : 1
     * data : {"avarta":"1518575747984-1518575747441.jpg","message":"头像更新成功!"}
     * message : 调用成功
     */
    public DataBean data;

    public static class DataBean {
        /**
         * The field spelled avarta receives the stored file name, as in the sample reply above.
         */
        public String avarta;
        public String message;
    }
}
