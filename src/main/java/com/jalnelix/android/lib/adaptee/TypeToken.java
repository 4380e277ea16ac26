package com.jalnelix.android.lib.adaptee;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclassed as {@code new TypeToken<List<X>>() {}} so the type argument can be read back.
 */
public abstract class TypeToken<T> extends TypeHolder<T> {

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A subclass without a type argument fails here, at construction, rather than later during
        // parsing with a null type.
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
