/*
 * Joins the parts with the separator, so [a, b] with "," gives "a,b".
 */
package com.qualator.httpdns.util;

import java.util.List;

public class Strings {
    public static String join(String separator, List<String> parts) {
        return String.join(separator, parts);
    }
}
