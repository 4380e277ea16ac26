package com.fenvolin.util;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    //获取url中#后的path
    public static String getFragmentPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String fragment = stripQuery(uri.getFragment());
                if (!TextUtils.isEmpty(fragment)) {
                    return fragment;
                }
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

    public static ArrayMap<String, String> getParams(String url) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                //先获取query的参数
                SimpleArrayMap<String, String> queryParams = parseQueryParams(uri.getEncodedQuery(), false);
                if (queryParams != null) {
                    params.putAll(queryParams);
                }
                //后获取fragment的参数
                SimpleArrayMap<String, String> fragmentParams = parseFragmentParams(uri.getFragment(), false);
                if (fragmentParams != null) {
                    params.putAll(fragmentParams);
                }
            }
        }
        return params;
    }

    /**
     * Unlike getParams, the fragment is passed still encoded, so both parts are split before any
     * decoding, which happens per value when needDecode is set.
     */
    public static ArrayMap<String, String> getParamsWithDecode(String url, boolean needDecode) {
        ArrayMap<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                //先获取query的参数
                SimpleArrayMap<String, String> queryParams = parseQueryParams(uri.getEncodedQuery(),
                        needDecode);
                if (queryParams != null) {
                    params.putAll(queryParams);
                }
                //后获取fragment的参数
                SimpleArrayMap<String, String> fragmentParams = parseFragmentParams(
                        uri.getEncodedFragment(),
                        needDecode);
                if (fragmentParams != null) {
                    params.putAll(fragmentParams);
                }
            }
        }
        return params;
    }

    /**
     * 添加、更新、删除 URL 的一些参数
     *
     * @param url      需要增加/更新的 URL
     * @param path     更新 URL path
     * @param newParas 需要增加/更新的参数
     * @param fragment 需要更新的 fragment
     * @return 新的 URL
     */
    public static String rebuildUrl(String url, String path,
                                    ArrayMap<String, String> newParas,
                                    String fragment) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return buildUrl(uri.getScheme(), uri.getHost(), path, newParas, fragment);
    }

    private static String buildUrl(String scheme, String host, String path,
                                   ArrayMap<String, String> newParas,
                                   String fragment) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(scheme)) {
            builder.append(scheme).append("://");
        }
        if (!TextUtils.isEmpty(host)) {
            builder.append(host);
        }
        // The path is appended right after the host with no separator added, so it needs its own
        // leading slash.
        if (!TextUtils.isEmpty(path)) {
            builder.append(path);
        }
        String query = toQueryString(newParas);
        if (!TextUtils.isEmpty(query)) {
            builder.append("?").append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            builder.append("#").append(fragment);
        }
        return builder.toString();
    }

    /**
     * Pairs with an empty key or value are skipped and nothing is encoded, so {a=1, b=, c=3} gives
     * a=1&c=3. An empty or null map gives an empty string, not null.
     */
    public static String toQueryString(SimpleArrayMap<String, String> params) {
        StringBuilder paras = new StringBuilder();
        if (params != null && params.size() > 0) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                String key = params.keyAt(i);
                String value = params.valueAt(i);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                paras.append(key).append("=").append(value).append("&");
            }
        }
        String urlParams = paras.toString();
        if (urlParams.endsWith("&")) {
            urlParams = urlParams.substring(0, urlParams.length() - 1);
        }
        return urlParams;
    }

    private static String stripQuery(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            if (path.contains("?")) {
                // A leading '?' leaves an empty first piece, later treated as no path. For "?"
                // alone, split drops the trailing empties and returns a zero-length array, hence
                // null.
                String[] splitArr = path.split("\\?");
                if (splitArr != null && splitArr.length > 0) {
                    return splitArr[0];
                } else {
                    return null;
                }
            } else {
                return path;
            }
        }
    }

    private static SimpleArrayMap<String, String> parseFragmentParams(String fragmentPath, boolean needDecode) {
        if (!TextUtils.isEmpty(fragmentPath)) {
            // Only the text between the first and second '?' is parsed as parameters; a fragment
            // without '?' gives null.
            String[] splitArr = fragmentPath.split("\\?");
            if (splitArr != null && splitArr.length > 0) {
                if (splitArr.length > 1) {
                    return parseQueryParams(splitArr[1], needDecode);
                }
            }
        }
        return null;
    }

    private static SimpleArrayMap<String, String> parseQueryParams(String query, boolean needDecode) {
        SimpleArrayMap<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] splitRoot = query.split("&");
            if (!ArrayUtils.isEmpty(splitRoot)) {
                for (int i = 0; i < splitRoot.length; i++) {
                    String pair = splitRoot[i];
                    // Only pairs with exactly one '=' are kept: a=1=2 and a= are dropped (split
                    // discards the trailing empty piece), while =1 is stored under an empty key. A
                    // later duplicate key overwrites an earlier one.
                    String[] splitPart = pair.split("=");
                    if (!ArrayUtils.isEmpty(splitPart)) {
                        if (splitPart.length == 2) {
                            if (needDecode) {
                                // A value that fails to decode, such as a malformed percent
                                // escape, drops that pair only.
                                try {
                                    params.put(splitPart[0], URLDecoder.decode(splitPart[1], "utf-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                params.put(splitPart[0], splitPart[1]);
                            }
                        }
                    }
                }
                return params;
            }
        }
        // Null means an empty query, or one like "&" whose split yields no pieces; otherwise a map
        // is returned, possibly empty.
        return null;
    }
}
