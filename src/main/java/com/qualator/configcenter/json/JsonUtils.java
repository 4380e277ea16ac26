/*
 * Parses JSON into the given class with fastjson; empty input, a null class or any parse exception
 * yields null.
 */
package com.qualator.configcenter.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static final <T> T parseObject(String json, Class<T> clazz) {
        T t = null;
        if (!TextUtils.isEmpty(json) && clazz != null) {
            try {
                t = JSON.parseObject(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }
}
