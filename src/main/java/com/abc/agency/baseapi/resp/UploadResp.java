/*
 * Upload response whose payload arrives in a field named result rather than data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class UploadResp extends BaseResponse {

    public ResultBean result;

    public static class ResultBean {

        public int id;
        public String name_original_url;
    }
}
