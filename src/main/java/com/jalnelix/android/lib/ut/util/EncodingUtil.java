/*
 * String helpers: Base64 of the UTF-8 bytes as one unbroken line, and an MD5 digest as 32
 * uppercase hex digits, each returning an empty string on failure.
 */
package com.jalnelix.android.lib.ut.util;

import android.text.TextUtils;
import android.util.Base64;

import com.jalnelix.android.lib.ut.WDUT;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class EncodingUtil {

  public static String base64Encode(String input) {

    if(TextUtils.isEmpty(input)) {
      return "";
    }

    String output = "";
    try {
      byte[] content = Base64.encode(input.getBytes("UTF-8"), Base64.DEFAULT);
      output = new String(content, "UTF-8");
      // Base64.DEFAULT wraps its output into lines, so whitespace and line breaks are stripped to
      // keep the result on one line.
      output = output.replaceAll("[\\s*\t\n\r]", "");
    } catch (UnsupportedEncodingException e) {
      WDUT.logger.error(e.getMessage(), e);
    }

    return output;
  }

  public static String md5(String input) {
    String output = "";
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      // A null input throws here and is logged, giving an empty string; the bytes use the platform
      // default charset.
      byte[] digestBytes = md.digest(input.getBytes());
      // The positive BigInteger and zero padding keep leading zero bytes, e.g. a digest starting
      // 0x0A prints as "0A...".
      output = String.format("%032X", new BigInteger(1, digestBytes));
    } catch (Exception e) {
      WDUT.logger.error(e.getMessage(), e);
    }

    return output;
  }
}
