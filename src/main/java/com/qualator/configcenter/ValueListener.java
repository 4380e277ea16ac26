package com.qualator.configcenter;

/**
 * Receives the current value of a config key once.
 */
public interface ValueListener<T> {
    /**
     * Value is null when the key is absent or cannot be parsed.
     */
    void onValue(T value);
}
