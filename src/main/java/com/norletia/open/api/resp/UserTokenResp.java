package com.norletia.open.api.resp;

/**
 * 接口 UserToken 的返回
 */
public class UserTokenResp extends BaseResponse {
}
