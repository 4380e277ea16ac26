/*
 * TreeMap with keys kept in natural order that stores a null value as an empty string.
 */
package com.jalnelix.android.lib.ut.util;

import java.util.TreeMap;

public class SortedStringMap extends TreeMap<String, String> {

  @Override
  public String put(String key, String value) {
    return super.put(key, value == null ? "" : value);
  }
}
