/*
 * Lets greenDAO store a List<Long> property as a JSON array string, converting with Gson both
 * ways.
 */
package com.norletia.im.mo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LongListConvert implements PropertyConverter<List<Long>, String> {
    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        // The TypeToken keeps the Long element type; "[1,2]" yields [1, 2], and a null column
        // yields null.
        return new Gson().fromJson(databaseValue, new TypeToken<List<Long>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        return new Gson().toJson(entityProperty);
    }
}
