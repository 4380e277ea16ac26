/*
 * Wraps fastjson parsing so parse errors are reported through TrackUtils, with the target class
 * name and the raw string, instead of being thrown.
 */
package com.jalnelix.tuwen.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    /**
     * Null when parsing fails or when fastjson itself yields null.
     */
    @Nullable
    public static <T> T parseJson(String jsonString, Class<T> clazz) {
        T object = null;

        try {
            object = JSON.parseObject(jsonString, clazz);
        } catch (Exception e) {
            TrackUtils.trackEvent(new String[]{"json", "json 解析错误 class:"+clazz.getName()+", jsonString: "+jsonString});
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Never returns null. A null parse result, or any exception, including one from the first
     * constructor call, falls back to a new instance from the public no-argument constructor.
     * IllegalArgumentException is thrown only when that constructor is unusable.
     */
    @NonNull
    public static <T> T parseJsonOrNew(String jsonString, Class<T> clazz) {
        T object;

        try {
            object = JSON.parseObject(jsonString, clazz);
            if (object == null) {
                object = clazz.getConstructor().newInstance();
            }
        } catch (Exception e) {
            TrackUtils.trackEvent(new String[]{"json", "json 解析错误 class:"+clazz.getName()+", jsonString: "+jsonString});
            e.printStackTrace();
            try {
                object = clazz.getConstructor().newInstance();
            } catch (Exception constructException) {
                throw new IllegalArgumentException("没有合适的构造函数");
            }
        }

        return object;
    }
}
