/*
 * Runs each request on a fixed thread pool and posts its callbacks to the main thread.
 */
package com.norletia.im.http.rest;

import android.os.Handler;
import android.os.Looper;

import com.norletia.im.http.ABCHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定线程数的请求队列，按加入顺序执行，回调在主线程
 */
public class RequestQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void add(final int what, final StringRequest request, final OnResponseListener<String> listener) {
        // onStart is posted before the blocking call, and the main Handler runs posts in order, so
        // it precedes the result callbacks for the same request.
        executor.execute(() -> {
            main.post(() -> listener.onStart(what));
            final Response<String> response = ABCHttp.startRequestSync(request);
            // onFinish runs in the same posted task right after onSucceed or onFailed, so it
            // follows either outcome.
            main.post(() -> {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
