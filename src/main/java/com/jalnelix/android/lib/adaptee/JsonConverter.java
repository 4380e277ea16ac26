package com.jalnelix.android.lib.adaptee;

import android.util.Pair;

import java.lang.reflect.Type;

/**
 * One JSON library behind a common face.
 */
public interface JsonConverter {
    <T> String toJson(T obj);

    /** The values of two top-level keys of a JSON object. */
    Pair<Object, Object> parsePair(String json, String key1, String key2);

    <T> T fromJson(Type type, String json);

    <T> T fromJson(TypeHolder typeHolder, String json);
}
