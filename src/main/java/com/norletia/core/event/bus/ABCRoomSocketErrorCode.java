/*
 * Carries a room socket error code and message, which ABCEventUtil.sendError logs and posts.
 */
package com.norletia.core.event.bus;

/**
 * 房间错误码
 */
public class ABCRoomSocketErrorCode {
    public int code;
    public String msg;

    public ABCRoomSocketErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
