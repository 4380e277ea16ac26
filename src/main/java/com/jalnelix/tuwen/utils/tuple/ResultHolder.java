package com.jalnelix.tuwen.utils.tuple;

/**
 * One value set from a callback or lambda and read afterwards.
 */
public class ResultHolder<T> {
    /**
     * Volatile, so a value set on one thread is seen by a later get on another.
     */
    private volatile T value;

    public ResultHolder() {
    }

    public ResultHolder(T value) {
        this.value = value;
    }

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
