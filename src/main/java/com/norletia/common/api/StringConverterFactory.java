/*
 * Retrofit converter factory for String only: a String parameter becomes a text/plain request
 * body, and a String return type is read as the raw response text. For any other type both methods
 * return null, which makes Retrofit try the next registered factory, as ApiManager relies on when
 * it adds this before ApiConverterFactory.
 */
package com.norletia.common.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {

    static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

    public static StringConverterFactory create(){
        return new StringConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type))
            return new StringRequestConverter(this);
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        if (String.class.equals(type))
            return new StringResponseConverter(this);

        return null;
    }
}
