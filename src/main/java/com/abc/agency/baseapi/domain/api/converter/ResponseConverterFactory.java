/*
 * Turns each response body into the requested type with Gson. It first checks the JSON envelope
 * and throws ResultException when the server reports failure, so the error reaches the caller
 * instead of a half-filled object.
 */
package com.abc.agency.baseapi.domain.api.converter;

import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 解析返回；success 为 false 时抛出 ResultException(errCode, msg)。
 */
public class ResponseConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) {
                try {
                    JsonElement json = new JsonParser().parse(value.charStream());
                    if (json.isJsonObject()) {
                        JsonObject obj = json.getAsJsonObject();
                        // A body with no success field, or one that is not a JSON object, counts
                        // as success. Example: {"success":false,"errCode":10006,"msg":"x"} throws
                        // ResultException(10006, "x"); an absent or null errCode becomes 0 and an
                        // absent msg becomes null.
                        if (obj.has("success") && !obj.get("success").getAsBoolean()) {
                            int code = obj.has("errCode") && !obj.get("errCode").isJsonNull() ? obj.get("errCode").getAsInt() : 0;
                            String msg = obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : null;
                            throw new ResultException(code, msg);
                        }
                    }
                    return gson.fromJson(json, type);
                } finally {
                    // Closes the body on both the normal and the throwing path.
                    value.close();
                }
            }
        };
    }
}
