/*
 * Request lifecycle callbacks: RequestQueue calls onStart, then onSucceed or onFailed, then
 * onFinish.
 */
package com.norletia.im.http.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
