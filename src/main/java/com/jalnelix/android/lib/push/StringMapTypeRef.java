/*
 * Captures the generic type HashMap<String, String> so fastjson can parse push data into a string
 * map.
 */
package com.jalnelix.android.lib.push;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

final class StringMapTypeRef extends TypeReference<HashMap<String, String>> {
}
