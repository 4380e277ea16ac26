/*
 * Deprecated base for request beans. It carries a context map that is created lazily and is
 * excluded from fastjson serialization and deserialization.
 */
package com.jalnelix.vap.android;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all kind of request sent to vap platform.
 */
@Deprecated
public abstract class BaseRequest implements Serializable {
    /**
     * 请求上下文，用于记录一些临时信息
     */
    @JSONField(serialize = false, deserialize = false)
    private Map<String, Object> context;

    /**
     * 添加上下文
     */
    public final void put(String key, Object value) {
        if (context == null) {
            context = new HashMap<>();
        }
        context.put(key, value);
    }

    /**
     * 添加上下文
     */
    public final void putAll(HashMap<String, Object> extras) {
        // Null or empty extras are ignored, so they never cause the map to be created.
        if (extras == null || extras.size() == 0) return;
        if (context == null) {
            context = new HashMap<>();
        }
        context.putAll(extras);
    }

    /**
     * 获取上下文
     */
    public final Map<String, Object> getContext() {
        // Null until the first put or the first non-empty putAll.
        return this.context;
    }
}
