/*
 * Turns a String argument into a text/plain request body; since the type names no charset, OkHttp
 * encodes it as UTF-8 and adds that charset.
 */
package com.norletia.common.api;

import java.io.IOException;

import okhttp3.RequestBody;

import retrofit2.Converter;

class StringRequestConverter implements Converter<String,RequestBody> {

    final StringConverterFactory factory;

    StringRequestConverter(StringConverterFactory f){
        this.factory = f;
    }

    @Override
    public RequestBody convert(String value) throws IOException {

        return RequestBody.create(StringConverterFactory.TEXT_PLAIN,value);
    }
}
