package com.jalnelix.android.lib.ut.util;

import android.net.Uri;

import java.util.HashMap;

/**
 * Query parameters of a url.
 */
public final class UrlParser {

    private UrlParser() {
    }

    /** The decoded query parameters (first value of each name), or null when the url has none. */
    public static HashMap<String, String> parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameterNames throws on opaque uris such as "mailto:x", so they are checked
            // first.
            if (uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
                return null;
            }
            HashMap<String, String> params = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                // Gives the decoded first value of a repeated name.
                params.put(name, uri.getQueryParameter(name));
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }
}
