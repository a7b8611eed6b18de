/*
 * Reads the whole response body into a String; string() takes the charset from the content type
 * and closes the body.
 */
package com.norletia.common.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class StringResponseConverter implements Converter<ResponseBody,String> {

    final StringConverterFactory factory;

    StringResponseConverter(StringConverterFactory f){
        this.factory = f;
    }

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
