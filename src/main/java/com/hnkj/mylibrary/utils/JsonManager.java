/*
 * Shares one Gson for reading and writing JSON; unlike SkipUtils.get, parse errors reach the
 * caller.
 */
package com.hnkj.mylibrary.utils;

import com.google.gson.Gson;

public class JsonManager {
    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
