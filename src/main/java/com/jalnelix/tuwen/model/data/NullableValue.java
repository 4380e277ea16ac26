package com.jalnelix.tuwen.model.data;

/**
 * A holder for one value that may be null, e.g. a result set by a callback and read afterwards.
 */
public class NullableValue<T> {
    /**
     * Volatile, so a value set on one thread is seen by a reader on another.
     */
    private volatile T value;

    public NullableValue() {
    }

    public NullableValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
