package com.norletia.open.api.resp;

/**
 * 接口 Black 的返回
 */
public class BlackResp extends BaseResponse {
}
