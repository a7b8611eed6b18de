package com.norletia.open.api.resp;

/**
 * 接口 FileUpLoadUpy 的返回
 */
public class FileUpLoadUpyResp extends BaseResponse {
}
