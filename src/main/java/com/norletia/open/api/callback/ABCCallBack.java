/*
 * Turns a Retrofit callback into two result hooks: onSuccess gets a non-null response body, and
 * onError gets a code and message for every other outcome. onResponse and onFailure are final, so
 * subclasses implement only onSuccess, onError and, if needed, the empty onLoading.
 */
package com.norletia.open.api.callback;

import com.norletia.common.api.exception.ResultException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 回调统一封装
 */

public abstract class ABCCallBack<T> implements Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // A response with a null body is reported through onError with the HTTP status code
        // and message.
        if (response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(String.valueOf(response.code()), response.message());
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        if (t instanceof ResultException) {
            ResultException exception = (ResultException) t;
            onError(exception.errCode, exception.msg);
        } else {
            // Any failure that is not a ResultException, such as a network error, is reported with
            // the fixed code "-10000" and a null message.
            onError("-10000", null);
        }
    }

    public abstract void onSuccess(T obj);

    public abstract void onError(String errCode, String errMsg);

    public void onLoading(long total, long progress) {

    }
}
