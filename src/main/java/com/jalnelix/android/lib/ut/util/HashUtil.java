/*
 * Hash helpers that add 31 to a hash code; a null object counts as 0, so hashObject(null) is 31.
 */
package com.jalnelix.android.lib.ut.util;

import android.support.annotation.Nullable;

public class HashUtil {

  public static int hashObject(@Nullable Object object) {
    return hashInt(object == null ? 0 : object.hashCode());
  }

  public static int hashInt(int initval) {
    return 31 + initval;
  }
}
