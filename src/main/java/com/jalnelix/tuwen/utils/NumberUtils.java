/*
 * Parses int and long text, returning the caller's default for null, malformed or out-of-range
 * input, all of which raise NumberFormatException.
 */
package com.jalnelix.tuwen.utils;

public class NumberUtils {

    public static int parseIntOrDefault(String intString, int defaultValue) {

        try {
            return Integer.parseInt(intString);
        } catch (NumberFormatException ignore) {
        }

        return defaultValue;
    }

    public static long parseLongOrDefault(String longString, long defaultValue) {
        try {
            return Long.parseLong(longString);
        } catch (NumberFormatException ignore) {
        }

        return defaultValue;
    }
}
