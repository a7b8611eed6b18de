/*
 * Like a result callback, but every outcome, including errors and progress updates, also carries
 * the data.
 */
package com.norletia.im.core.listener;

import com.norletia.im.util.ABCErrorCode;

/**
 * 带上传信息的返回监听
 */

public interface ABCResultUploadCallback<T> {

    void onSuccess(T data);//成功

    void onError(ABCErrorCode errorCode, T data);//失败

    void onProgress(int progress, T data);

}
