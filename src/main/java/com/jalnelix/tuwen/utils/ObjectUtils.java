/*
 * Null-tolerant equality: two nulls are equal, a null x equals only a null y, and otherwise
 * x.equals(y) decides.
 */
package com.jalnelix.tuwen.utils;

public class ObjectUtils {

    public static boolean equalsSafe(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }
}
