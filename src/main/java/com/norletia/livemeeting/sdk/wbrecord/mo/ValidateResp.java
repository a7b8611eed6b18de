package com.norletia.livemeeting.sdk.wbrecord.mo;

/**
 * Failure responses keep success false with the errorMsg and errorcode filled in.
 */
public class ValidateResp {
    /**
     * success : false
     * errorMsg : 参数校验失败
     * errorcode : 1001
     * timestamp : 1455440996
     */

    public boolean success;
    public String errorMsg;
    /**
     * Lower-case errorcode, unlike errorCode in UploadQiniuResp; keep the spelling when mapping
     * fields.
     */
    public String errorcode;
    public long timestamp;
}
