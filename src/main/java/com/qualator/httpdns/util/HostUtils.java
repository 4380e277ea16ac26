package com.qualator.httpdns.util;

import android.net.Uri;

/**
 * The host part of a url, or the text itself when it is already a host.
 */
public class HostUtils {
    public static String getHost(String url) {
        // Null, or text without a scheme, is returned unchanged as the host.
        if (url == null || !url.contains("://")) {
            return url;
        }
        // Null when the url has no host part.
        return Uri.parse(url).getHost();
    }
}
