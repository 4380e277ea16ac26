package com.jalnelix.android.lib.adapter;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.jalnelix.android.lib.adaptee.JsonConverter;
import com.jalnelix.android.lib.adaptee.TypeHolder;

import java.lang.reflect.Type;

/**
 * JsonConverter backed by Gson; null input yields null output in every method.
 */
public final class GsonAdapter implements JsonConverter
{
    private Gson gson = new GsonBuilder().create();
    /**
     * Never read in the shown code.
     */
    private Gson gsonPretty = new GsonBuilder().setPrettyPrinting().create();

    @Override
    public <T> String toJson(T obj)
    {
        return obj == null ? null : gson.toJson(obj);
    }

    @Override
    public Pair<Object, Object> parsePair(String json, final String key1, final String key2)
            throws UnsupportedOperationException
    {
        Pair<Object, Object> pair = null;

        if (json != null)
        {
            // Parses into the library's JsonObject type so the two keys can be looked up by name.
            JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
            // Each side of the pair is whatever get returns for that key, null when absent.
            pair = Pair.create(jsonObject.get(key1), jsonObject.get(key2));
        }

        return pair;
    }

    @Override
    public <T> T fromJson(Type type, String json)
    {
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    @Override
    public <T> T fromJson(TypeHolder typeHolder, String json)
    {
        // Same path as the Type overload, so both share one Gson configuration.
        return json == null ? null : this.<T>fromJson(typeHolder.getType(), json);
    }
}
