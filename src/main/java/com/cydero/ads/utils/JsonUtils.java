/*
 * Wraps one shared Gson instance. The anonymous TypeToken subclasses keep the generic element
 * types that erasure would otherwise hide from Gson, and null results become empty collections.
 */
package com.cydero.ads.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from the plain maps and lists that the C# side passes. Empty JSON gives an empty
 * list or map.
 */
public class JsonUtils {
    /**
     * Gson is thread-safe, so this one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static String toJsonString(Map<String, String> values) {
        return gson.toJson(values);
    }

    public static List<String> toListString(String json) {
        List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static Map<String, Boolean> toStringBooleanMap(String json) {
        return toMap(json, new TypeToken<Map<String, Boolean>>() {}.getType());
    }

    public static Map<String, List<String>> toStringListMap(String json) {
        return toMap(json, new TypeToken<Map<String, List<String>>>() {}.getType());
    }

    /**
     * Shared by both map readers; the caller's Type decides the actual value type, and the
     * compiler cannot check that it matches V.
     */
    private static <V> Map<String, V> toMap(String json, Type type) {
        Map<String, V> map = gson.fromJson(json, type);
        return map == null ? new HashMap<>() : map;
    }
}
