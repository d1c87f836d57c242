/*
 * Parses JSON text into the given class with a new Gson.
 */
package com.valtetro.goodstudent.hight.util;

import com.google.gson.Gson;

public class JsonUtil {

    public static <T> T getEntityFromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
