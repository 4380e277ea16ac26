/*
 * Null-safe emptiness check for string arrays, used by URL parsing.
 */
package com.fenvolin.util;

public class ArrayUtils {

    public static boolean isEmpty(String[] arr) {
        return arr == null || arr.length == 0;
    }
}
