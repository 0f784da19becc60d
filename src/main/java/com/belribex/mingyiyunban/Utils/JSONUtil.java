/*
 * Converts between JSON text and objects through one shared Gson instance with default settings.
 */
package com.belribex.mingyiyunban.Utils;

import com.google.gson.Gson;

public class JSONUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJSON(Object object) {
        return gson.toJson(object);
    }
}
