package com.norletia.open.api.resp;

/**
 * 接口 PlayBack 的返回
 */
public class PlayBackResp extends BaseResponse {
}
