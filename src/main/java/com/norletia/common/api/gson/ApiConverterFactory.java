/*
 * A Retrofit converter factory that returns a GsonResponseConverter for any response type. It
 * ignores the annotations and the Retrofit instance.
 */
package com.norletia.common.api.gson;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用 Gson 解析返回体；IApiBaseResponse 失败时由 GsonResponseConverter 抛出 ResultException。
 */
public class ApiConverterFactory extends Converter.Factory {
    /**
     * One Gson per factory, shared by every converter the factory creates.
     */
    private final Gson gson = new Gson();

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GsonResponseConverter<>(gson, type);
    }
}
