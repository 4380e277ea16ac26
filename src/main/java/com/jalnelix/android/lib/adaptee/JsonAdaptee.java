/*
 * Forwards every call to the wrapped converter; serialize and deserialize are second names for
 * toJson and fromJson and give the same results.
 */
package com.jalnelix.android.lib.adaptee;

import android.util.Pair;

import java.lang.reflect.Type;

/**
 * JSON reading and writing of the network libraries, done by the app's {@link JsonConverter}.
 */
public class JsonAdaptee {

    private final JsonConverter converter;

    public JsonAdaptee(JsonConverter converter) {
        this.converter = converter;
    }

    public String toJson(Object obj) {
        return converter.toJson(obj);
    }

    public Pair<Object, Object> parsePair(String json, String key1, String key2) {
        return converter.parsePair(json, key1, key2);
    }

    public <T> T fromJson(Class<T> clazz, String json) {
        return converter.fromJson((Type) clazz, json);
    }

    public <T> T fromJsonType(Type type, String json) {
        return converter.fromJson(type, json);
    }

    public String serialize(Object obj) {
        return toJson(obj);
    }

    public <T> T deserialize(Class<T> clazz, String json) {
        return fromJson(clazz, json);
    }

    public <T> T deserializeType(TypeHolder<T> typeHolder, String json) {
        // The holder goes to the converter's TypeHolder overload as it is, so the converter reads
        // the type from the holder rather than from a plain Type.
        return converter.fromJson(typeHolder, json);
    }
}
