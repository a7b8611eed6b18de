package com.norletia.open.api.resp;

/**
 * 接口 CreateRoom 的返回
 */
public class CreateRoomResp extends BaseResponse {
}
