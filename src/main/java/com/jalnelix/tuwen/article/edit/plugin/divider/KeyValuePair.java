/*
 * Immutable pair of two strings: a key and its value, each set once.
 */
package com.jalnelix.tuwen.article.edit.plugin.divider;

public class KeyValuePair {
    public final String key;
    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
