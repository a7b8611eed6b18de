/*
 * Callbacks for one upload, told apart by the what value passed to setUploadListener.
 */
package com.norletia.im.http;

/**
 * 上传进度回调，都在主线程
 */
public interface OnUploadListener {
    void onStart(int what);

    void onCancel(int what);

    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
