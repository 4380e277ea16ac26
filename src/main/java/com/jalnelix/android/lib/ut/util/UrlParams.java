/*
 * Splits a URL's query into a map of keys to decoded values. It returns null for an empty URL, for
 * a URL without a query, or for any parse or decode failure.
 */
package com.jalnelix.android.lib.ut.util;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnelix.android.lib.ut.WDUT;

import java.net.URLDecoder;
import java.util.HashMap;

public class UrlParams {

  public static HashMap<String, String> parseQuery(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    try {
      String query = Uri.parse(url).getEncodedQuery();
      if (TextUtils.isEmpty(query)) {
        return null;
      }
      String[] args = query.split("&");
      HashMap<String, String> params = new HashMap<>();
      for (String argStr : args) {
        // The limit of 2 keeps '=' inside the value, so "a=b=c" gives key a and value "b=c". A
        // bare "flag" maps to the empty string. Keys stay encoded, and a repeated key keeps its
        // last value.
        final String[] kv = argStr.split("=", 2);
        final String k = kv[0];
        final String v = kv.length > 1 ? kv[1] : "";
        params.put(k, URLDecoder.decode(v, "UTF-8"));
      }
      return params;
    } catch (Exception e) {
      WDUT.logger.error(e.getMessage(), e);
      return null;
    }
  }
}
