/*
 * Small string and context helpers for web content: it decides from the file extension whether a
 * name is a static web resource and reads the package name.
 */
package com.qualator.network.vap.util;

import android.content.Context;

import java.util.regex.Pattern;

public class WebResourceUtil {
    /**
     * Matches a whole name ending in one of the listed lowercase extensions, for example
     * "app.min.js" or "a/b.png"; "logo.PNG" and "style.css.map" do not match.
     */
    public static final Pattern resourcePattern = Pattern
            .compile("^(.*?)\\.(js|jsx|json|css|gif|jpe|jpg|jpeg|bmp|png|webp|dib|tif|tiff|tmpl)$");

    /**
     * Throws IllegalArgumentException for a null context instead of returning null.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }

        return context.getPackageName();
    }

    /**
     * Null and empty names give false before the pattern is tried.
     */
    public static boolean isResourceFile(String fileName) {
        return isNotEmpty(fileName) && resourcePattern.matcher(fileName).matches();
    }

    public static boolean isEmpty(CharSequence str) {
        return (str == null) || (str.length() == 0);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
