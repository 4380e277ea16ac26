/*
 * Parses JSON into the requested class with fastjson, returning the text itself when String is
 * asked for and null when parsing throws.
 */
package com.jalnelix.android.lib.ut.util;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.ut.WDUT;

public class JsonUtil {

  public static <T> T parseJson(String json, Class<T> clazz) {

    T t = null;
    try {
      if (clazz.equals(String.class)) {

        //如果需要返回的String类型，则不需要调用 JSON.parseObject
        t = (T) json;
      } else {

        t = JSON.parseObject(json, clazz);
      }
    } catch (Exception e) {
      WDUT.logger.error(e.getMessage(), e);
      json = null;
    }

    return t;
  }
}
