/*
 * Checks and reads deep-link URLs via Android's Uri: a valid link needs scheme exampleapp, host
 * luc, path /post and a non-empty query.
 */
package com.jalnelix.tuwen.pcinput;

import android.net.Uri;
import android.text.TextUtils;

public class DeepLinkUtils {

  public static String getQueryValue(String url) {
    String value = "";
    try {
      Uri uri = Uri.parse(url);
      String query = uri.getQuery();
      // Takes the text after the first '=', so "id=42" gives "42"; a null query or one without '='
      // throws, and the catch leaves the empty default.
      value = query.split("=")[1];
    } catch (Exception e) {
      e.printStackTrace();
    }
    return value;
  }

  public static boolean isValidLucPostUrl(String url) {
    boolean isValid = false;
    try {
      Uri uri = Uri.parse(url);
      if ("exampleapp".equals(uri.getScheme())
          && "luc".equals(uri.getHost())
          && "/post".equals(uri.getPath())) {
        if (!TextUtils.isEmpty(uri.getQuery())) {
          isValid = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isValid;
  }
}
