/*
 * Process-wide singleton that sorts the active network into the codes above and asks the
 * connectivity service again on each call. init must run first to store the context; until then
 * getNetworkType returns 0.
 */
package com.qualator.upload.dispatch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network class: 0 none, 1 wifi, 2/3/4 for 2G/3G/4G, -1 unknown.
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    private Context context;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so this long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public int getNetworkType() {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Also 0 when the service is missing or when the network is active but not yet connected.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Ethernet is reported the same as wifi, as 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        // Any other connected type is sorted by its mobile subtype; a subtype not listed below,
        // such as NETWORK_TYPE_UNKNOWN, gives -1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            // NR falls into 4, together with LTE.
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return -1;
        }
    }
}
