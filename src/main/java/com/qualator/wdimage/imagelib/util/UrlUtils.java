/*
 * String-level helpers over android.net.Uri, which ImageUrlBuilder uses to split a URL and put it
 * back together. Each getter returns null for an empty input. Parameters may sit in the normal
 * query or in a query after '?' inside the fragment, as in "#/detail?id=3". parseParams merges
 * both, and getFragmentPath returns the fragment without its query, so buildUrl can reattach it
 * without the old parameters.
 */
package com.qualator.wdimage.imagelib.util;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    public static String getFragmentPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String fragment = uri.getFragment();
                fragment = stripQuery(fragment);
                if (!TextUtils.isEmpty(fragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Uri.getPath returns the decoded path, so escaped characters come back unescaped.
     */
    public static String getPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * getPort returns -1 when no port is written, so ":port" appears only when one was given
     * explicitly, e.g. "h:8080".
     */
    public static String getHostPort(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                int port = uri.getPort();
                if (port > 0) {
                    host = host + ":" + port;
                }
                return host;
            }
        }
        return null;
    }

    public static String getScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                return uri.getScheme();
            }
        }
        return null;
    }

    /**
     * Never returns null; an empty or parameter-free URL gives an empty map. The query is read
     * encoded but the fragment decoded. Fragment entries are added last and win on duplicate keys,
     * so "a.jpg?w=1#/x?w=2&h=3" gives w=2, h=3.
     */
    public static ArrayMap<String, String> parseParams(String url) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) { // scheme://host/path/:id/path#fragment/path?param=value&
                String query = uri.getEncodedQuery();
                SimpleArrayMap<String, String> queryParams = parseQuery(query);
                if (queryParams != null) {
                    paramsMap.putAll(queryParams);
                }

                String fragment = uri.getFragment();
                SimpleArrayMap<String, String> fragmentParams = parseFragmentParams(fragment);
                if (fragmentParams != null) {
                    paramsMap.putAll(fragmentParams);
                }
            }
        }
        return paramsMap;
    }

    public static String buildUrl(final String scheme, final String hostPort, final String path, final LinkedHashMap<String,
            String> params, final String fragment) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(scheme)) {
            sb.append(scheme);
            sb.append("://");
        }
        if (!TextUtils.isEmpty(hostPort)) {
            sb.append(hostPort);
        }
        if (!TextUtils.isEmpty(path)) {
            sb.append(path);
        }

        String query = buildQuery(params);
        if (!TextUtils.isEmpty(query)) {
            sb.append("?");
            sb.append(query);
        }

        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#");
            sb.append(fragment);
        }
        return sb.toString();
    }

    /**
     * Entries come out in the map's iteration order, which a LinkedHashMap keeps as insertion
     * order. Nothing is encoded, and a null value is written as the text "null". The trailing '&'
     * is cut, and a null or empty map gives "".
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.append(param.getKey());
                builder.append("=");
                builder.append(param.getValue());
                builder.append("&");
            }
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Keeps the text before the first '?'. "?a=1" gives "" (null in getFragmentPath), and a lone
     * "?" splits into an empty array and gives null.
     */
    private static String stripQuery(String fragment) {
        if (TextUtils.isEmpty(fragment)) {
            fragment = null;
        } else if (fragment.contains("?")) {
            String[] fragmentParts = fragment.split("\\?");
            if (fragmentParts != null && fragmentParts.length > 0) {
                return fragmentParts[0];
            } else {
                fragment = null;
            }
        }
        return fragment;
    }

    /**
     * Only the text between the first '?' and any second '?' is parsed; a fragment without '?'
     * gives null.
     */
    private static SimpleArrayMap<String, String> parseFragmentParams(String fragment) {
        SimpleArrayMap<String, String> fragmentParams = null;
        if (!TextUtils.isEmpty(fragment)) {
            String[] fragmentParts = fragment.split("\\?");
            if (fragmentParts != null && fragmentParts.length > 0) {
                if (fragmentParts.length > 1) {
                    fragmentParams = parseQuery(fragmentParts[1]);
                }
            }
        }
        return fragmentParams;
    }

    /**
     * Splits on '&' and then '=', keeping only pairs with exactly one '=', so "a=1&b&c=x=y" gives
     * {a=1}. Keys and values are kept undecoded, a later duplicate key replaces an earlier one,
     * and an empty query gives null.
     */
    private static SimpleArrayMap<String, String> parseQuery(String query) {
        SimpleArrayMap<String, String> params = new SimpleArrayMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] queryParams = query.split("&");
            if (!ArrayUtils.isEmpty(queryParams)) {
                for (int i = 0; i < queryParams.length; i++) {
                    String[] kv = queryParams[i].split("=");
                    if (!ArrayUtils.isEmpty(kv) && kv.length == 2) {
                        params.put(kv[0], kv[1]);
                    }
                }
                return params;
            }
        }
        return null;
    }

}
