/*
 * Converts between JSON text and Java objects through a single static Gson instance. toJson is
 * public; the private parsers either decode the whole string against a generic TypeToken or, in
 * parseList, decode each array element against a given class. Each method except parseList checks
 * gson for null and would return null, but nothing here reassigns the field after initialization.
 */
package com.obriBex.sdk.activitystack;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Json工具
 */
public final class JsonUtils {
    /**
     * A single instance is shared by every method except parseList, which builds its own.
     */
    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    /**
     * 将给定的目标对象转换成JSON字符串
     *
     * @param target 目标对象
     * @return JSON字符串
     */
    public static String toJson(Object target) {
        if (gson != null)
            return gson.toJson(target);

        return null;
    }

    /**
     * 将给定的JSON字符串转换成指定的类型对象
     *
     * @param json  JSON字符串
     * @param clazz 待转换成的目标对象的类
     * @return 目标对象
     */
    private static <T> T fromJson(String json, Class<T> clazz) {
        if (gson != null)
            return gson.fromJson(json, clazz);

        return null;
    }

    /**
     * 将JSON字符串解析为List
     */
    private static <T> List<T> fromJsonToList(String json) {
        // T is erased at runtime, so Gson fills the list with its default types, such as maps for
        // objects and Double for numbers, rather than instances of T.
        if (gson != null)
            return gson.fromJson(json, new TypeToken<List<T>>() {
            }.getType());

        return null;
    }

    /**
     * 逐个元素解析json数组为指定类型的List
     */
    private static <T> List<T> parseList(String json, Class<T> clazz) {
        // Passing clazz for each element gives real instances of T. Input that is not an array
        // makes getAsJsonArray throw IllegalStateException, and malformed text throws a Gson parse
        // exception.
        Gson g = new Gson();
        List<T> rs = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json).getAsJsonArray();
        for (JsonElement e : array) {
            rs.add(g.fromJson(e, clazz));
        }
        return rs;
    }

    /**
     * 将JSON字符串解析为Map的List
     */
    private static <T> List<Map<String, T>> fromJsonToListOfMaps(String json) {
        // As in fromJsonToList, map values come back as Gson's default types because T is erased.
        if (gson != null)
            return gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {
            }.getType());

        return null;
    }

    /**
     * 将JSON字符串解析为Map
     */
    private static <T> Map<String, T> fromJsonToMap(String json) {
        // Values are decoded as Gson's default types, since the type token carries no concrete T.
        if (gson != null)
            return gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());

        return null;
    }
}
