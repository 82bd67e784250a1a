/*
 * Serializes any object to JSON through one shared Gson instance, which Gson allows to be used
 * across threads.
 */
package com.pribenia.mrgunshooting.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

}
