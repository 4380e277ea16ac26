/*
 * Null-safe emptiness check that is true for a null or zero-length String array.
 */
package com.qualator.wdimage.imagelib.util;

public class ArrayUtils {

    public static boolean isEmpty(String[] array){
        return array == null || array.length == 0;
    }
}
