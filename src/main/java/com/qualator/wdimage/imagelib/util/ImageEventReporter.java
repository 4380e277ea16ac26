/*
 * Commits image-loading analytics through WDUT, and holds two small helpers for building requests.
 * Each report method does nothing when ImageCenter is in debug mode. Otherwise it builds a
 * PageEvent through buildEvent and catches any Throwable from building or committing, so a
 * reporting failure does not reach the image-loading caller. The third argument passed to
 * buildEvent picks the record kind: "0" for errors, "1" for loads and cache hits, "2" for cache
 * status. normalizeUri and getUserAgent do not touch the reporting path.
 */
package com.qualator.wdimage.imagelib.util;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.bean.PageEvent;
import com.qualator.wdimage.imagelib.ImageCenter;

import java.io.FileFilter;
import java.util.HashMap;

public class ImageEventReporter {

    private static int counter = 0;
    /**
     * Filled lazily by getUserAgent; an empty value means the context has not been queried yet.
     */
    private static String packageName = "";
    private static String versionName = "";
    private static final FileFilter cacheFileFilter = new ImageFileFilter();

    public static void reportPageEvent(String eventId, String eventValue, final @Nullable String originalUrl, final
    @Nullable String finalUrl, String cacheType) {
        if (!ImageCenter.getInstance().isDebug()) {
            try {
                // The caller's eventId becomes the event name and its eventValue the event label,
                // because buildEvent takes them as eventId and eventName ahead of the "1" kind
                // code.
                WDUT.commitEvent(buildEvent(eventId, eventValue, "1", originalUrl, finalUrl, cacheType, "", "", "0"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void reportEvent(final @Nullable String originalUrl, final @Nullable String finalUrl, String errorCode, String
            errorDesc) {
        if (!ImageCenter.getInstance().isDebug()) {
            try {
                // Kind "0" is the only one for which buildEvent adds error_code and error_desc and
                // turns on auto-tracking.
                WDUT.commitEvent(buildEvent("", "", "0", originalUrl, finalUrl, "", errorCode, errorDesc, "0"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void reportCacheStatus(final @Nullable String originalUrl, final
    @Nullable String finalUrl) {
        if (!ImageCenter.getInstance().isDebug()) {
            try {
                WDUT.commitEvent(buildEvent("", "", "2", originalUrl, finalUrl, "", "", "", "0"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void reportImageEvent(final @Nullable String originalUrl, final @Nullable String finalUrl,
                                        String cacheType) {
        if (!ImageCenter.getInstance().isDebug()) {
            try {
                WDUT.commitEvent(buildEvent("", "", "1", originalUrl, finalUrl, cacheType, "", "", "0"));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * The eventValue parameter carries the kind code, not a user value. Every event gets id 3102,
     * page "Page_UT", and the four properties original_url, final_url, cacheType and source. These
     * may be null, which HashMap accepts.
     */
    private static PageEvent.Builder buildEvent(String eventId, String eventName, String eventValue, final @Nullable String
            originalUrl,
                                      final @Nullable String finalUrl, String type, String errorCode, String errorDesc, String source) {
        PageEvent.Builder builder = new PageEvent.Builder().setEventValue(eventValue).setEventId(3102).setPageName("Page_UT");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("original_url", originalUrl);
        properties.put("final_url", finalUrl);
        properties.put("cacheType", type);
        properties.put("source", source);

        // Only error records skip the name and label; every other kind code takes the else branch
        // and sets them from eventId and eventName.
        if (!TextUtils.isEmpty(eventValue) && eventValue.equals("0")) {
            properties.put("error_code", errorCode);
            properties.put("error_desc", errorDesc);
            builder.setAutoTrack(true);
        } else {
            builder.setEventName(eventId).setEventLabel(eventName);
        }

        builder.setProperties(properties);
        return builder;
    }

    public static Uri normalizeUri(@Nullable Uri uri) {
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            if (UriUtil.getSchemeOrNull(uri) == null && uri.toString().startsWith("//")) {
                uri = Uri.parse("https:" + uri.toString());
            }
        }
        return uri;
    }

    /**
     * Builds "<package>/<versionName> <ImageCenter.userAgent>". The package and version are
     * fetched once and kept in the static fields. If any step throws, for example when the package
     * lookup fails, only ImageCenter's userAgent is returned.
     */
    public static String getUserAgent() {
        String userAgent;
        try {
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(packageName)) {
                packageName = ImageCenter.getInstance().getContext().getPackageName();
            }
            sb.append(packageName);
            if (TextUtils.isEmpty(versionName)) {
                versionName = ImageCenter.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0)
                        .versionName;
            }
            sb.append("/").append(versionName).append(" ").append(ImageCenter.getInstance().userAgent);
            userAgent = sb.toString();
        } catch (Exception e) {
            userAgent = ImageCenter.getInstance().userAgent;
        }
        return userAgent;
    }

}
