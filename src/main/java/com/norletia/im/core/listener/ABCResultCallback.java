/*
 * Generic async result: onSuccess with typed data, or onError with an ABCErrorCode.
 */
package com.norletia.im.core.listener;

import com.norletia.im.util.ABCErrorCode;

public interface ABCResultCallback<T> {

    void onSuccess(T data);//成功

    void onError(ABCErrorCode errorCode);//失败
}
