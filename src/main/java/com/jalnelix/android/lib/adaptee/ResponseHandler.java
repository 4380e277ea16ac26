package com.jalnelix.android.lib.adaptee;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Names the type a response's result is parsed into: the type argument of the subclass.
 */
public abstract class ResponseHandler<T> {

    public Type getResultType() {
        // Only the direct superclass is read. A raw subclass, or a subclass of a subclass, yields
        // null.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return null;
    }
}
