/*
 * Parses JSON text with one shared Gson into a class or into a TypeToken's type, turning any parse
 * failure into null.
 */
package com.unis.baselibs.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson helpers; both give null for null, empty or unparsable text.
 */
public class BaseBean {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The raw List return leaves the element type to the caller's TypeToken; the caller casts the
     * result to the list type it asked for.
     */
    public static List fromListJson(String json, TypeToken<?> token) {
        try {
            return GSON.fromJson(json, token.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
