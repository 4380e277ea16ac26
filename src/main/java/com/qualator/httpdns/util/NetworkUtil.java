/*
 * Reads the device's network state from the system services to build dns cache keys.
 * getNetworkType and getOperator return numeric codes, and getNetworkTypeName and getOperatorName
 * turn those codes into short names; each lookup asks the system again, and nothing is cached.
 */
package com.qualator.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network state for the dns cache keys: connectivity type (-1 none), operator (3 telecom, 4
 * mobile, 5 unicom, 0 other) and their names.
 */
public class NetworkUtil {

    /**
     * Null when the connectivity service is missing or no network is active; both callers treat
     * null as no connection.
     */
    private static NetworkInfo active(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = active(context);
        // A network that is active but not yet connected also counts as -1; otherwise the value is
        // ConnectivityManager's type constant, e.g. TYPE_WIFI.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static int getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's operator code; a missing service gives null and 0, and a
        // code not listed below falls to default and also returns 0.
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46003":
            case "46005":
            case "46011":
                return 3;
            case "46000":
            case "46002":
            case "46007":
                return 4;
            case "46001":
            case "46006":
                return 5;
            default:
                return 0;
        }
    }

    public static String getNetworkTypeName(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // -1 is the no-connection value from getNetworkType.
            case -1:
                return "none";
            default:
                return "other";
        }
    }

    public static String getOperatorName(int operator) {
        switch (operator) {
            case 3:
                return "telecom";
            case 4:
                return "mobile";
            case 5:
                return "unicom";
            default:
                return "unknown";
        }
    }

    public static String getWifiName(Context context) {
        // Uses the application context for the wifi service; a missing service or missing
        // connection info gives "unknown".
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info == null ? "unknown" : info.getSSID();
    }
}
