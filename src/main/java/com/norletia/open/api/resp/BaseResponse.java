/*
 * Common Gson-mapped envelope for API responses. Each error field accepts two JSON key spellings
 * through @SerializedName alternates, and the IApiBaseResponse getters return the raw fields as
 * parsed.
 */
package com.norletia.open.api.resp;

import com.google.gson.annotations.SerializedName;
import com.norletia.common.api.IApiBaseResponse;

public class BaseResponse implements IApiBaseResponse {
    @SerializedName(value = "errCode", alternate = "errorCode")
    public String errorCode;
    @SerializedName(value = "msg", alternate = "errorMsg")
    public String errorMsg;
    public boolean success;//是否成功
    public int status;//服务定义结果
    public String extra;
    public long timestamp;//返回消息的时间戳


    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String getErrorCode() {
        try {
            return errorCode;
        } catch (Exception e) {
            return "0";
        }
    }
}
