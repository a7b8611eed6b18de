package com.norletia.open.api.resp;

/**
 * 接口 OnlineUserList 的返回
 */
public class OnlineUserListResp extends BaseResponse {
}
