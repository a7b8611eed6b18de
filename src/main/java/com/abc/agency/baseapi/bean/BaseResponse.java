package com.abc.agency.baseapi.bean;

/**
 * 服务端统一返回的外层: success 为 false 时 ResponseConverterFactory 抛出 ResultException(errCode, msg)。
 */
public class BaseResponse {
    public boolean success;//是否成功
    public int status;
    public int errCode;
    public String msg;
    public long timestamp;//服务器时间戳(ms)
}
