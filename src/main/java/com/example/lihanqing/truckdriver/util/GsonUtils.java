/*
 * Wraps one shared Gson instance for converting between JSON and objects, including the generic
 * response envelope.
 */
package com.example.lihanqing.truckdriver.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T toObject(JSONObject json, Class<T> clazz) {
        // A JSONObject is converted by serializing it to text first and parsing that text again.
        return gson.fromJson(json.toString(), clazz);
    }

    public static <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 解析整个返回结果，data 的类型为 dataType
     */
    public static <T> Jmodel<T> getJmodel(String json, Type dataType) {
        // Builds the type Jmodel<dataType> at runtime, so the data field is parsed as dataType
        // rather than as a generic map.
        return gson.fromJson(json, TypeToken.getParameterized(Jmodel.class, dataType).getType());
    }
}
