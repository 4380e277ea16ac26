/*
 * Turns an image URI into the URL to request. URIs without a scheme are rejected. Non-CDN hosts,
 * or any URI while ImageCenter's URL formatting is off, pass through unchanged. CDN URLs are
 * unescaped, have their host rewritten by the configured pattern, and are rebuilt by
 * ImageUrlBuilder with size, crop, tag, sample density, zoom and format from ImgUrlFormat. Network
 * checks read the active connection through ImageCenter's context on every call.
 */
package com.qualator.wdimage.imagelib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.DraweeView;
import com.qualator.wdimage.imagelib.ImageCenter;
import com.qualator.wdimage.imagelib.fetch.ImgUrlFormat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrl {

    /**
     * Matches a CDN host.
     * group(1) matches "wd", "wd0"..."wd4", "img", "img0"..."img4", "si", "sa", "wd-test" and "img-test"
     */
    public static final Pattern HOST_PATTERN =
            Pattern.compile("(wd[0-4]?|img[0-4]?|si|sa|wd-test|img-test).media-host.example", Pattern.CASE_INSENSITIVE);

    /**
     * Size information appended to URLs like _100x100_-1 defer:
     */
    public static final Pattern SIZE_SUFFIX_PATTERN =
            Pattern.compile("_\\d+x\\d+_-1 defer:");

    /** &amp; pattern */
    public static final Pattern AMP_PATTERN = Pattern.compile("&amp;");

    /**
     * Matches an image extension either at the end of the string or followed by another dot, e.g.
     * a.jpg and a.jpg.webp, so it is meant for find rather than matches.
     */
    public static final Pattern IMAGE_EXTENSION_PATTERN = Pattern
            .compile("(\\.jpg$|\\.jpg\\.|\\.bmp$|\\.bmp\\.|\\.jpeg$|\\.jpeg\\.|\\.png$|\\.png\\.|\\.webp$|\\.webp\\.|\\.gif$|\\.gif\\.)");

    public static String formatUrl(DraweeView view,Uri uri, ImgUrlFormat format){
        String schemeOrNull = UriUtil.getSchemeOrNull(uri);
        String result ;
        // A URI with no scheme, such as a bare path, throws instead of returning.
        if (schemeOrNull == null) {
            throw new UnsupportedOperationException("Unsupported image url: " + uri.toString());
        } else if(!ImageCenter.getInstance().isUrlFormatEnabled() || !isCdnHost(uri)){
            result = uri.toString();
        } else {
            // &amp; is unescaped before the host rewrite, so the pattern sees plain &.
            ImageUrlBuilder builder = new ImageUrlBuilder(rewriteToSiHost(unescapeAmp(uri.toString())));
            // An explicit size wins; only when both width and height are 0 is the view's layout
            // size tried.
            if(format.getWidth() != 0 || format.getHeight() != 0){
                builder.setSize(format.getWidth(),format.getHeight());
            } else if(view != null){
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Either dimension above 0 is enough, and the other is passed as is, e.g. width
                // MATCH_PARENT (-1) with height 200 calls setSize(-1, 200).
                if(params != null && (params.width > 0 || params.height > 0)){
                    builder.setSize(params.width,params.height);
                }
            }
            if(format.getCompressPercent() != 0){
                builder.setCropped(format.getCompressPercent());
            }
            // A tag needs both non-empty text and a nonzero colour; either alone is ignored.
            if(!TextUtils.isEmpty(format.getTagText()) && format.getTagColor() != 0){
                builder.setIndexedTag(format.getTagColor(),format.getTagText());
            }

            // Progressive mode on a connected non-Wi-Fi network and a nonzero sharpen value lead
            // to the same sample density of 1.
            if(ImageCenter.getInstance().isProgressiveEnabled() && isNetworkAvailable() && !isWifiConnected()){
                builder.setSampleDensity(1);
            }else if(format.getSharpen() != 0){
                builder.setSampleDensity(1);
            }

            if(format.getZoom() != 0){
                builder.setZoom(format.getZoom());
            }

            if(!TextUtils.isEmpty(format.getFormat())){
                builder.setFormat(format.getFormat());
            }
            result = builder.build();
            }
        return result;
    }

    /**
     * getHost is null for URIs without an authority, which count as non-CDN; matches requires the
     * whole host to fit the pattern.
     */
    public static boolean isCdnHost(Uri uri) {
        final String host = uri.getHost();
        return host != null && HOST_PATTERN.matcher(host).matches();
    }

    /**
     * @return true is network is available
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ImageCenter.getInstance().
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * @return true if the active network is WIFI
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) ImageCenter.getInstance().
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Rewrites &amp;amp; back to &amp;.
     *
     * @param rawUrl raw url passed by caller
     * @return url with &amp; character
     */
    public static String unescapeAmp(String rawUrl) {
        // Replaces every literal &amp; in the string, not only the first.
        return AMP_PATTERN.matcher(rawUrl).replaceAll("&");
    }

    /**
     * Strip the size suffix like _100x100_-1 defer: off the URL
     *
     * @param url url to strip
     * @return url without size suffix
     */
    public static String stripSizeSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            // Null and empty input both return an empty string, never null.
            return "";
        }
        Matcher matcher = SIZE_SUFFIX_PATTERN.matcher(url);
        // Cuts at the first match and drops everything after it, e.g. a.jpg_100x100_-1 defer:x
        // becomes a.jpg.
        if (matcher.find()) {
            int pos = matcher.start();
            url = url.substring(0, pos);
        }
        return url;
    }


    /**
     * 将配置的pattern所匹配的部分替换为si主机
     *
     * @param originalUrl
     * @return
     */
    public static String rewriteToSiHost(String originalUrl) {
        // Read from the shared static that ImageUrlConfig and ImageConfigListener set; while it is
        // null, URLs are returned unchanged.
        Pattern pattern = ImageUrlConfig.getPattern();
        if(pattern != null){
            // Every match is replaced, not just the first.
            return pattern.matcher(originalUrl).replaceAll("si.media-host.example");
        } else{
            return originalUrl;
        }
    }
}
