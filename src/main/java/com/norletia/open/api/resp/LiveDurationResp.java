package com.norletia.open.api.resp;

/**
 * 接口 LiveDuration 的返回
 */
public class LiveDurationResp extends BaseResponse {
}
