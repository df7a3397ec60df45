package com.solrovia.contrast.utils;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills an object's fields from the JSON keys of the same names: texts, numbers, yes/no (true or
 * false, 1 or 0), colours ("#rrggbb" into an int) and lists. Keys with no field, fields with no
 * key, and the keys named in skip are left alone.
 */
public class JsonFields {
    public static void copy(JSONObject json, Object target, String... skip) throws Exception {
        Gson gson = new Gson();
        List<String> skipped = Arrays.asList(skip);
        for (Field field : target.getClass().getDeclaredFields()) {
            String key = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || skipped.contains(key) || !json.has(key) || json.isNull(key))
                continue;
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(target, json.getString(key));
            } else if (type == long.class) {
                field.setLong(target, json.getLong(key));
            } else if (type == boolean.class) {
                field.setBoolean(target, json.optBoolean(key, json.optInt(key) != 0));
            } else if (type == int.class) {
                Object value = json.get(key);
                field.setInt(target, value instanceof String && ((String) value).startsWith("#")
                        ? Color.parseColor((String) value) : json.getInt(key));
            } else if (type == ArrayList.class) {
                field.set(target, gson.fromJson(json.get(key).toString(), TypeToken.get(field.getGenericType()).getType()));
            }
        }
    }
}
