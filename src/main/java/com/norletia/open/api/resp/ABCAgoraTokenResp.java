package com.norletia.open.api.resp;

/**
 * 接口 ABCAgoraToken 的返回
 */
public class ABCAgoraTokenResp extends BaseResponse {
}
