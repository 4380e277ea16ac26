/*
 * Holds one tracked event: its name, extra attributes, send time, category and key. Equality and
 * hashing look only at key, so events that share a key match in sets and maps whatever their other
 * fields hold.
 */
package com.jalnelix.android.lib.ut.bean;

import android.text.TextUtils;

import com.jalnelix.android.lib.ut.util.HashUtil;

import java.util.HashMap;
import java.util.Map;

public class EventData implements Cloneable {
    public String name = "";

    /**
     * 事件属性，扩展属性
     */
    public Map<String, String> extras;

    /**
     * 事件发送时间
     */
    public long timestamp;

    public int category;

    public String key;

    @Override
    public Object clone() throws CloneNotSupportedException {
        final EventData clone = (EventData) super.clone();
        // The clone gets its own extras map, so edits to one map do not show in the other; a null
        // extras stays null.
        if (extras != null) {
            clone.extras = new HashMap<>(extras);
        }
        clone.name = name;
        clone.timestamp = timestamp;
        clone.category = category;
        clone.key = key;
        return clone;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EventData)) {
            return false;
        }
        EventData an = (EventData) other;
        // TextUtils.equals treats two null keys as equal.
        return TextUtils.equals(key, an.key);
    }

    @Override
    public int hashCode() {
        return HashUtil.hashObject(key);
    }
}
