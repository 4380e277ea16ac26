package com.jalnelix.android.lib.adaptee;

import java.lang.reflect.Type;

/**
 * Carries a (generic) type for JSON parsing.
 */
public class TypeHolder<T> {

    protected Type type;

    public TypeHolder(Type type) {
        this.type = type;
    }

    /**
     * For subclasses that set type themselves, as TypeToken does.
     */
    protected TypeHolder() {
    }

    public Type getType() {
        return type;
    }
}
