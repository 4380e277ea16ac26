/*
 * Parses and rebuilds image URLs so they request a sized, format-converted variant from the image
 * server. fromUri accepts a URL only when every parameter is in allowedParams. It copies w/h, cp,
 * tag, sd and zm into a builder and forces webp. The setters then adjust that state, and build()
 * writes the new path extension and a fresh query in the order w, h, cp, tag, sd, zm. Uncropped
 * sizes are snapped to a step and made square, and paths ending in ".gif" get no query at all.
 */
package com.qualator.wdimage.imagelib.util;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class ImageUrlBuilder {

    private static final String[] supportedFormats = {"jpg", "png", "webp", "jpeg", "bmp"};
    /**
     * Sizes the server is asked for, largest first; snapToSize picks the nearest one.
     */
    private static final int[] sizeSteps = new int[]{1200, 1000, 800, 640, 500, 400, 300, 256, 200, 160, 120, 100, 80, 40};

    // 可以作为扩展名追加的图片格式
    public static final HashSet<String> formatSet = new HashSet<String>(5) {{
        for (String supportedFormat : supportedFormats) {
            add(supportedFormat);
        }
    }};
    // fromUri 能够识别的参数，出现其他参数时不做解析
    public static final HashSet<String> allowedParams = new HashSet<String>(6) {{
        add("w");
        add("h");
        add("cp");
        add("sd");
        add("zm");
        add("tag");
    }};

    private String sourceUrl;

    /**
     * Extension that build() appends to the path; null leaves the path as parsed.
     */
    private String format;
    /**
     * Zero or below means unset. build() overwrites width and height with the default or snapped
     * values, and snapped steps snap to themselves, so a second build() gives the same URL.
     */
    private int width;
    private int height;
    /**
     * Set by setCropped; exact w/h are then kept instead of being snapped and squared.
     */
    private boolean cropped;
    /**
     * Holds cp, sd, zm and tag as strings; width and height live in their own fields.
     */
    private SimpleArrayMap<String, String> params = new SimpleArrayMap<>(8);

    public ImageUrlBuilder(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Returns null for a null or scheme-less URI, or when any query or fragment parameter is
     * outside allowedParams, e.g. "...a.jpg?w=300&foo=1". Integer.valueOf throws
     * NumberFormatException on a non-numeric w, h, cp, sd or zm, and nothing here catches it.
     */
    @Nullable
    public static ImageUrlBuilder fromUri(Uri uri) {
        if (uri == null || UriUtil.getSchemeOrNull(uri) == null) {
            return null;
        }
        String url = ImageUrl.unescapeAmp(uri.toString());
        url = ImageUrl.rewriteToSiHost(url);
        // Query and fragment-query parameters are merged, with fragment values replacing query
        // values under the same key.
        ArrayMap<String, String> params = UrlUtils.parseParams(url);
        boolean allAllowed = true;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!allowedParams.contains(param.getKey())) {
                allAllowed = false;
                break;
            }
        }
        if (!allAllowed) {
            return null;
        }

        ImageUrlBuilder parser = new ImageUrlBuilder(url);

        // w and h are used only as a pair; a lone w or h is dropped, and build() then treats the
        // size as unset.
        if (params.containsKey("w") && params.containsKey("h")) {
            parser.setSize(Integer.valueOf(params.get("w")), Integer.valueOf(params.get("h")));
        }

        if (params.containsKey("cp")) {
            parser.setCropped(Integer.valueOf(params.get("cp")));
        }

        if (params.containsKey("tag")) {
            parser.setTag(params.get("tag"));
        }

        if (params.containsKey("sd")) {
            parser.setSampleDensity(Integer.valueOf(params.get("sd")));
        }

        if (params.containsKey("zm")) {
            parser.setZoom(Integer.valueOf(params.get("zm")));
        }

        // Every parsed URL is forced to webp, so build() rewrites the extension to ".webp".
        parser.setFormat("webp");
        return parser;
    }

    public ImageUrlBuilder setFormat(String format) {
        this.format = format;
        return this;
    }

    public ImageUrlBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageUrlBuilder setCropped(int box) {
        this.cropped = true;
        params.put("cp", String.valueOf(box));
        return this;
    }

    public ImageUrlBuilder setSampleDensity(int sd) {
        params.put("sd", String.valueOf(sd));
        return this;
    }

    public ImageUrlBuilder setZoom(int zm) {
        params.put("zm", String.valueOf(zm));
        return this;
    }

    /**
     * Only indexes 0 to 3 with a non-empty tag are stored, as "index_tag": (2, "a") gives "2_a".
     * Any other input keeps the earlier tag.
     */
    public ImageUrlBuilder setIndexedTag(int index, String tag) {
        if (index >= 0 && index < 4 && !TextUtils.isEmpty(tag)) {
            params.put("tag", String.valueOf(index) + '_' + tag);
        }
        return this;
    }

    public ImageUrlBuilder setTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        return this;
    }

    /**
     * Returns null when sourceUrl is empty. The scheme, host:port and fragment path are kept,
     * while the old query and any fragment query are replaced. Uncropped example: width 300 and
     * height 200 snap to 300 and 200, and the larger gives "w=300&h=300".
     */
    public String build() {
        String url = null;
        if (!TextUtils.isEmpty(sourceUrl)) {

            String imagePath = UrlUtils.getPath(sourceUrl);
            imagePath = this.appendExtension(imagePath, format);

            LinkedHashMap<String, String> newParams = new LinkedHashMap<>(8);
            if (!imagePath.endsWith(".gif")) {
                // With neither side set, 800x800 is requested.
                if (this.height <= 0 && this.width <= 0) {
                    this.height = 800;
                    this.width = 800;
                }
                if (this.height > 0 || this.width > 0) {
                    if (!this.cropped) {
                        // One unset side snaps to 40 and then loses to the other side in the max,
                        // so height 500 with width 0 gives w=500&h=500.
                        this.height = snapToSize(this.height);
                        this.width = snapToSize(this.width);
                        int bestSize = Math.max(this.height, this.width);
                        newParams.put("w", String.valueOf(bestSize));
                        newParams.put("h", String.valueOf(bestSize));
                    } else {
                        // Cropped sizes go out exactly as set, including a 0 for an unset side,
                        // e.g. width 300 and height 0 give w=300&h=0.
                        newParams.put("w", String.valueOf(this.width));
                        newParams.put("h", String.valueOf(this.height));
                    }
                }
                if (cropped) {
                    newParams.put("cp", params.get("cp"));
                }
                if (params.containsKey("tag")) {
                    newParams.put("tag", params.get("tag"));
                }
                if (params.containsKey("sd")) {
                    newParams.put("sd", params.get("sd"));
                }
                if (params.containsKey("zm")) {
                    newParams.put("zm", params.get("zm"));
                }
            }
            String hostPort = UrlUtils.getHostPort(sourceUrl);
            String fragmentPath = UrlUtils.getFragmentPath(sourceUrl);
            url = UrlUtils.buildUrl(UrlUtils.getScheme(sourceUrl), hostPort, imagePath, newParams, fragmentPath);
        }
        return url;
    }

    /**
     * 对于非 gif 的路径，追加指定格式的扩展名
     */
    public String appendExtension(String path, String format) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(format) && !path.endsWith(format)) {
            if (formatSet.contains(format)) {
                Matcher matcher = ImageUrl.IMAGE_EXTENSION_PATTERN.matcher(path);
                if (matcher.find()) {
                    int removeCount = 0;
                    int pathLength = path.length();
                    if (matcher.end() != pathLength) {
                        removeCount = 1;
                    } else {
                        removeCount = 0;
                    }
                    removeCount = matcher.end() == pathLength ? pathLength : matcher.end() - removeCount;
                    StringBuilder sb = new StringBuilder(path.substring(0, removeCount));
                    // gif 不能加扩展名
                    if (!sb.toString().endsWith(".gif")) {
                        path = sb.append('.').append(format).toString();
                    } else {
                        path = sb.toString();
                    }
                }
            }
        }
        return path;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    private int snapToSize(int size) {
        int bestSize;
        if (size <= 0) {
            bestSize = 40;
        } else {
            bestSize = sizeSteps[0];
            for (int i = sizeSteps.length - 1; i >= 0; --i) {
                int step = sizeSteps[i];
                if (Math.abs(step - size) < Math.abs(bestSize - size)) {
                    bestSize = step;
                }
            }
        }
        return bestSize;
    }

}
