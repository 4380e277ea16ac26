package com.jalnelix.android.lib.ut.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Network state and the page/session fields that go with each report.
 */
public class NetworkUtils {

    /**
     * Made once, when the class loads, so it changes only with a new process.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // The network must be connected, not just present. A Wi-Fi network that is still
        // connecting doesn't count.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /** Short name of the page the context belongs to. */
    public static String getPageName(Context context) {
        // getSimpleName gives "" for anonymous classes.
        return context == null ? "" : context.getClass().getSimpleName();
    }

    /** Full class name of the page the context belongs to. */
    public static String getPageId(Context context) {
        // Unlike getPageName this keeps the package, so same-named pages in different packages
        // stay apart.
        return context == null ? "" : context.getClass().getName();
    }

    /** Id of this process's run, the same for every report it sends. */
    public static String getSessionId() {
        return SESSION_ID;
    }
}
