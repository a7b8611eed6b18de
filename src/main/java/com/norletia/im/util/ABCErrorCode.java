/*
 * Error codes the IM layer hands to callbacks such as ABCResultCallback.onError, each pairing a
 * number with a user-facing Chinese message.
 */
package com.norletia.im.util;

/**
 * IM 错误码
 */
public enum ABCErrorCode {
    UNKNOWN(-1, "未知错误"),
    NET_ERROR(1, "网络连接异常"),
    FILE_IS_EMPTY(2, "文件为空"),
    CANT_SNT_SYSTEM(3, "不能发送系统消息");

    public final int code;
    public final String msg;

    ABCErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
