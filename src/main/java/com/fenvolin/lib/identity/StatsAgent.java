/*
 * Stores the app key and the suid URL in static fields, then hands start-up to
 * KdEntityManager.checkAndInit, so init must run before anything that reads them. The other
 * methods read device facts and return a fallback ("background" or an empty string) rather than
 * throw.
 */
package com.fenvolin.lib.identity;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Entry of the device identity library: debug switch, start-up and device facts.
 */
public class StatsAgent {

    public static final class ApiUrls {
        /** The suid service: the suid_url setting, read by init. */
        public static volatile String SUID_URL;
    }

    static volatile String appKey;

    public static void setDebug(boolean debug) {
        // Sets the flag in KD and in DeviceUtils together, so the two stay in step.
        KD.debugMode = debug;
        DeviceUtils.setDebugMode(debug);
    }

    /** Loads this device's identity and asks the server for a suid when there is none yet. */
    public static void init(Context context, String key, KdEntityManager.Callback callback) {
        appKey = key;
        // Read from resources on each init, so the last init decides the URL.
        ApiUrls.SUID_URL = context.getString(R.string.suid_url);
        KdEntityManager.checkAndInit(context, callback);
    }

    /** "active" while this process runs in the foreground, otherwise "background". */
    public static String getAppState(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Only this process's own entry counts; any importance other than foreground
                    // gives "background".
                    if (info.pid == Process.myPid()) {
                        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                ? "active" : "background";
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // A missing service, a missing entry or an exception all end here.
        return "background";
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // A missing Wi-Fi service, connection info or address gives an empty string instead of
            // null.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        // Any exception from the telephony service, such as a missing permission, yields an empty
        // string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
