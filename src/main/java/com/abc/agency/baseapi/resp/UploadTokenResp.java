/*
 * Response whose data carries a file path, a token and a URL used for an upload.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class UploadTokenResp extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String filepath;
        public String token;
        public String url;
    }
}
