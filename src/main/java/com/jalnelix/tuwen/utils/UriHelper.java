package com.jalnelix.tuwen.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;

import java.net.URI;

/**
 * 一些常规的URI操作的封装
 */
public class UriHelper extends UriUtil {
    public static Uri toFileUri(String fileName) {
        return Uri.parse("file://" + getPath(fileName));
    }

    public static String getPath(String uri) {
        if (uri == null) {
            return null;
        }
        return Uri.parse(uri).getPath();
    }

    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Compares the suffix ignoring case, so "A.GIF" matches, but "a.gif?x=1" does not.
        return url.toLowerCase().endsWith(".gif");
    }

    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String domain;
        try {
            URI uri = new URI(url);
            domain = uri.getHost();
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        domain = "get_domain_fail";
        return domain;
    }
}
