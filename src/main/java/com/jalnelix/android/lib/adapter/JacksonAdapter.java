/*
 * Implements JsonConverter with one static Jackson ObjectMapper shared by all instances. Each
 * method returns null for null input, and Jackson's checked exceptions are printed and turned into
 * a null result rather than thrown. Both fromJson overloads wrap the target Type in
 * TypeReferenceHolder so readValue deserializes into that exact, possibly generic, type.
 */
package com.jalnelix.android.lib.adapter;

import android.util.Pair;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnelix.android.lib.adaptee.JsonConverter;
import com.jalnelix.android.lib.adaptee.TypeHolder;

import java.io.IOException;
import java.lang.reflect.Type;

public final class JacksonAdapter implements JsonConverter
{
    private final static ObjectMapper mapper = new ObjectMapper();

    /**
     * Setting the feature on the shared mapper affects every instance, so JSON fields without a
     * matching property are skipped instead of failing the parse.
     */
    public JacksonAdapter()
    {
        // ignore unknown properties
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public <T> String toJson(T obj) throws UnsupportedOperationException
    {
        String json = null;

        if (obj != null)
        {
            try
            {
                json = mapper.writeValueAsString(obj);
            }
            catch (JsonProcessingException e)
            {
                e.printStackTrace();
            }
        }

        return json;
    }

    @Override
    public Pair<Object, Object> parsePair(String json, final String key1, final String key2)
            throws UnsupportedOperationException
    {
        Pair<Object, Object> pair = null;

        if (json != null)
        {
            try
            {
                JsonNode jsonNode = mapper.readTree(json);
                // The sides are JsonNode values, or null when a key is missing or the root is not
                // an object.
                pair = Pair.create(jsonNode.get(key1), jsonNode.get(key2));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return pair;
    }

    @Override
    public <T> T fromJson(Type type, String json) throws UnsupportedOperationException
    {
        T t = null;

        if (json != null)
        {
            try
            {
                // The cast is unchecked; a mismatch with the caller's T surfaces only where the
                // result is used.
                t = (T) mapper.readValue(json, new TypeReferenceHolder(type));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return t;
    }

    @Override
    public <T> T fromJson(TypeHolder typeHolder, String json) throws UnsupportedOperationException
    {
        T t = null;

        if (json != null)
        {
            try
            {
                t = (T) mapper.readValue(json, new TypeReferenceHolder(typeHolder));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return t;
    }

    /**
     * TypeReference normally takes its type from the subclass's generic argument, which is fixed
     * at compile time; storing a Type here lets the same subclass describe any type chosen at run
     * time.
     */
    static final class TypeReferenceHolder extends TypeReference<Void>
    {
        Type type;

        TypeReferenceHolder(Type type)
        {
            this.type = type;
        }

        TypeReferenceHolder(TypeHolder<?> typeHolder)
        {
            this.type = typeHolder.getType();
        }

        // hand the held target type to Jackson instead of Void
        @Override
        public Type getType()
        {
            return type;
        }
    }
}
