/*
 * Gson adapter for String fields whose read and write match, so a null never survives a round trip
 * and comes back as an empty string.
 */
package com.norletia.im.core.im;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * json 中的 null 字符串读成 ""，写出时 null 写为 ""
 */
public class StringNullAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader moves past it.
            in.nextNull();
            return "";
        }
        return in.nextString();
    }
}
