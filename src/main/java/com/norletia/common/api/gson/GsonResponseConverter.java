/*
 * Parses the response body with Gson into the target type. When the result implements
 * IApiBaseResponse and reports failure, it is thrown inside a ResultException with its error code
 * and message instead of being returned.
 */
package com.norletia.common.api.gson;

import com.norletia.common.api.IApiBaseResponse;
import com.norletia.common.api.exception.ResultException;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseConverter<T> implements Converter<ResponseBody,T> {
    private final Gson gson;
    private final Type type;

    public GsonResponseConverter(Gson gson,Type type){
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T t = gson.fromJson(value.string(),type);

        // A null result from an empty body is not an IApiBaseResponse, so it is returned as null.
        if (t instanceof IApiBaseResponse){
            if (!((IApiBaseResponse) t).isSuccess()){
                throw new ResultException(((IApiBaseResponse) t).getErrorCode(),((IApiBaseResponse) t).getErrorMsg(),t);
            }else {
                return t;
            }
        }

        return t;

    }
}
