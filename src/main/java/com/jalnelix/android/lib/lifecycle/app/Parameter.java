/*
 * Collects a lifecycle event's arguments in an EnumMap keyed by Key. put returns this so calls can
 * be chained, and a second put with the same key replaces the earlier value.
 */
package com.jalnelix.android.lib.lifecycle.app;

import java.util.EnumMap;

/**
 * The arguments of one lifecycle event, by key.
 */
public class Parameter {

    public enum Key {
        Activity,
        Context,
        SaveInstanceState,
        Inflater,
        Container,
        RequestCode,
        ResultCode,
        IntentData,
        Configuration
    }

    private final EnumMap<Key, Object> values = new EnumMap<>(Key.class);

    public Parameter put(Key key, Object value) {
        values.put(key, value);
        return this;
    }
}
