package com.norletia.open.api.resp;

/**
 * 接口 RoomByRoomID 的返回
 */
public class RoomByRoomIDResp extends BaseResponse {
}
