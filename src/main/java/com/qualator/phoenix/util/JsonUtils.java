/*
 * Wraps fastjson parsing so that empty text, a null class or any parse exception gives null
 * instead of throwing.
 */
package com.qualator.phoenix.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

    public static final <T> T parseObject(String text, Class<T> clazz) {
        T t = null;
        if (!TextUtils.isEmpty(text) && clazz != null) {
            try {
                t = JSON.parseObject(text, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * Follows the same rules as parseObject, but for a JSON array, returning a list of clazz
     * instances or null.
     */
    public static final <T> List<T> parseArray(String text, Class<T> clazz) {
        List<T> t = null;
        if (!TextUtils.isEmpty(text) && clazz != null) {
            try {
                t = JSON.parseArray(text, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

}
