/*
 * Immutable result holder built by ABCHttp.startRequestSync. A failure carries code -1 and an
 * exception; otherwise it holds the status code and the body text.
 */
package com.norletia.im.http.rest;

/**
 * 请求结果；isSucceed 表示收到了服务器回应（不论状态码）
 */
public class Response<T> {
    private final boolean succeed;
    private final int code;
    private final T result;
    private final Exception exception;

    public Response(boolean succeed, int code, T result, Exception exception) {
        this.succeed = succeed;
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public int responseCode() {
        return code;
    }

    public Exception getException() {
        return exception;
    }
}
