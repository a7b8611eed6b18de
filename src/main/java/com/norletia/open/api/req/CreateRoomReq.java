/*
 * Request body for creating a room: a title and an integer live type.
 */
package com.norletia.open.api.req;

/**
 * 创建教室
 */
public class CreateRoomReq extends BaseReq {
    public String title;
    public int liveType;
}
