/*
 * Implements JsonConverter on top of the static fastjson JSON facade. Each method returns null for
 * null input without calling the library, and the TypeHolder overload unwraps the held Type and
 * delegates to the Type overload.
 */
package com.jalnelix.android.lib.adapter;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.adaptee.JsonConverter;
import com.jalnelix.android.lib.adaptee.TypeHolder;

import java.lang.reflect.Type;

public final class FastJsonAdapter implements JsonConverter
{
    @Override
    public <T> String toJson(T obj)
    {
        return obj == null ? null : JSON.toJSONString(obj);
    }

    @Override
    public Pair<Object, Object> parsePair(String json, final String key1, final String key2)
            throws UnsupportedOperationException
    {
        Pair<Object, Object> pair = null;

        if (json != null)
        {
            JSONObject jsonObject = JSON.parseObject(json);
            // Each side holds whatever the parsed object stores under that key, null when the key
            // is absent.
            pair = Pair.create(jsonObject.get(key1), jsonObject.get(key2));
        }

        return pair;
    }

    @Override
    public <T> T fromJson(Type type, String json)
    {
        return json == null ? null : JSON.<T>parseObject(json, type);
    }

    @Override
    public <T> T fromJson(TypeHolder typeHolder, String json)
    {
        return json == null ? null : this.<T>fromJson(typeHolder.getType(), json);
    }
}
