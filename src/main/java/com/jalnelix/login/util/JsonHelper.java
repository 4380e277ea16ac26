package com.jalnelix.login.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * Json parsing for the login module.
 */
public class JsonHelper {
    /**
     * The TypeReference carries generic arguments, so a List or Map target parses with its element
     * types.
     */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        return JSON.parseObject(json, type);
    }
}
