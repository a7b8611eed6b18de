package com.norletia.open.api.resp;

/**
 * 接口 UserInfo 的返回
 */
public class UserInfoResp extends BaseResponse {
}
