/*
 * Unchecked exception that carries the server's error code and message; msg is also used as the
 * exception message.
 */
package com.abc.agency.baseapi.domain.api.exception;

/**
 * 服务端返回 success=false 时抛出，带回错误码与提示。
 */
public class ResultException extends RuntimeException {
    public int errCode;
    public String msg;

    public ResultException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
        this.msg = msg;
    }
}
