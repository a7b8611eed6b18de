/*
 * Carries temporary Alibaba Cloud upload credentials in data: key id, key secret, security token
 * and expiry time.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 * 上传到阿里云需要的token
 */

public class AliyunTokenResp extends BaseResponse{

    public DataBean data;

    public static class DataBean {

        public String tempAccessKeyId;
        public String tempAccessKeySecret;
        public String securityToken;
        public String expireTime;
    }
}
