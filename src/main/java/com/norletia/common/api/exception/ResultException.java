/*
 * An unchecked exception that carries an error code, a message and an optional parsed response
 * body. The two-argument constructor leaves body null.
 */
package com.norletia.common.api.exception;

/**
 * 接口返回失败（或参数不合法）时抛出，带错误码、提示和解析出的返回体。
 */
public class ResultException extends RuntimeException {
    public String errCode;
    public String msg;
    public Object body;

    public ResultException(String errCode, String msg) {
        this(errCode, msg, null);
    }

    public ResultException(String errCode, String msg, Object body) {
        super(msg);
        this.errCode = errCode;
        this.msg = msg;
        this.body = body;
    }
}
