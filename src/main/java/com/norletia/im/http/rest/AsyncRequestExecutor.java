/*
 * Process-wide entry point that sends every request into one shared RequestQueue of three threads.
 */
package com.norletia.im.http.rest;

/**
 * 单例异步执行器
 */
public enum AsyncRequestExecutor {
    INSTANCE;

    private final RequestQueue queue = new RequestQueue(3);

    public void execute(int what, StringRequest request, OnResponseListener<String> listener) {
        queue.add(what, request, listener);
    }
}
