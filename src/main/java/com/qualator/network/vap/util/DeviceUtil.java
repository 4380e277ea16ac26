/*
 * Static helpers that read device, app and network values from Android system services, package
 * metadata, the installed package archive and shared preferences, mostly returning them as
 * strings. Most methods return null for a null context and turn failures into an empty string or a
 * fixed default instead of throwing. Phone-state reads check the READ_PHONE_STATE permission first
 * through hasPermission. A session id lives in static fields and is created or refreshed under the
 * class lock. Its timeout comes from a JSON config string kept in preferences.
 */
package com.qualator.network.vap.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.qualator.network.vap.core.VapCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONObject;

public class DeviceUtil {
    /**
     * True only when the package manager reports the permission granted to this app's own package;
     * a null context or null package manager gives false.
     */
    private static boolean hasPermission(Context context, String perm) {
        boolean result = false;
        if (context == null) {
            return result;
        }

        // The do-while(false) is only a breakable block: break jumps straight to the shared
        // return, a pattern used throughout this class.
        do {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                break;
            }

            if (packageManager.checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
        } while (false);

        return result;
    }

    /**
     * Returns the integer meta-data KD_APIV as text. Bundle.getInt gives 0 for a missing key, so
     * an app without the entry gets "0", not an empty string.
     */
    public static String getApiVersion(Context context) {
        String result = null;
        if (context == null) {
            return result;
        }

        do {
            PackageManager manager = context.getPackageManager();
            try {
                ApplicationInfo appInfo = manager
                        .getApplicationInfo(context.getPackageName(), 128);
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    int apiv = metaData.getInt("KD_APIV");
                    result = apiv + "";
                    if (!TextUtils.isEmpty(result)) {
                        break;
                    }
                }
                // Reached only when the meta-data bundle is null; that case, like an exception,
                // ends with an empty string.
                Log.i("RequestUtil", "APIV not set , please check");
            } catch (Exception e) {
                Log.i("RequestUtil", "obtain app APIV error");
            }
            result = "";
        } while (false);
        return result;
    }

    /**
     * Looks for the META-INF/channel.data entry inside the installed package file. If found, it
     * returns the text between the last occurrences of two 4-byte markers in it. With no such
     * entry, or on any exception, it falls back to getBuildNumberFromManifest.
     */
    public static String getBuildNumber(Context context) {
        String result = null;
        if (context == null) {
            return result;
        }

        JarFile jf = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        
        try {
            jf = new JarFile(context.getPackageCodePath());
            Enumeration<JarEntry> en = jf.entries();
            while (en.hasMoreElements()) {
                JarEntry je = en.nextElement();
                String name = je.getName();
                if (name.equals("META-INF/channel.data")) {
                    is = jf.getInputStream(je);
                    break;
                }
            }

            // No channel.data entry: return the manifest value at once; the finally block still
            // closes the jar.
            if (is == null) {
                return getBuildNumberFromManifest(context);
            }

            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (true) {
                int len = is.read(buf);
                if (len == -1) {
                    break;
                }
                bos.write(buf, 0, len);
            }
            byte[] payload = bos.toByteArray();
            // ISO-8859-1 maps each byte to exactly one char, so string indexes equal byte offsets
            // and the byte markers can be found with lastIndexOf.
            String payloadStr = new String(payload, "ISO-8859-1");
            byte[] ecdSignature = new byte[]{0x04,0x03,0x43,0x4b};
            byte[] ecdSignatureEoc = new byte[] {(byte) 0x06,(byte) 0x05,(byte) 0x43,(byte) 0x4b};
            String ecd0 = new String(ecdSignature, "ISO-8859-1");
            int head0 = payloadStr.lastIndexOf(ecd0);
            // For example, first marker at offset 10 and second at 20 gives the chars at 14 to 19.
            // If either marker is missing or the second comes before the end of the first,
            // substring throws and the catch returns the manifest value.
            int head1 = payloadStr.lastIndexOf(new String(ecdSignatureEoc, "ISO-8859-1"));
            
            // the build number lies between the last two signature markers
            result = payloadStr.substring(head0 + ecd0.length(), head1);
        } catch (Exception e) {
            Log.i("RequestUtil", "obtain builder number error");
            result = getBuildNumberFromManifest(context);
        } finally {
            // Closes the stream, the buffer and the jar on every path, including the early return.
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (jf != null) {
                    jf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the KD_BUILD_NUM string meta-data when it is non-empty. A null context returns null;
     * a missing or empty value or a failed lookup returns "default_buildNum".
     */
    private static String getBuildNumberFromManifest(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }

            PackageManager manager = context.getPackageManager();
            try {
                ApplicationInfo appInfo = manager
                        .getApplicationInfo(context.getPackageName(), 128);
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    String num = metaData.getString("KD_BUILD_NUM");
                    result = num;
                    if (!TextUtils.isEmpty(result)) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.i("RequestUtil", "obtain app BUILD_NUM error");
            }
            result = "default_buildNum";
        } while (false);
        return result;
    }

    /**
     * Prefers the app key held by VapCore and falls back to the package name when that key is null
     * or empty.
     */
    public static String getAppId(Context context) {
        String result = null;
        if (context == null) {
            return result;
        }
        result = VapCore.getInstance().getAppKey();
        if (TextUtils.isEmpty(result)) {
            result = context.getPackageName();
        }
        return result;
    }

    /**
     * Returns the installed versionName, or null when the context is null or the package lookup
     * fails.
     */
    public static String getAppVersion(Context context) {
        String result = null;
        if (context == null) {
            return result;
        }

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.versionName;
        } catch (Exception e) {
            Log.i("RequestUtil", "obtain app version error");
        }
        return result;
    }

    /**
     * Reports width in the device's natural orientation: at 90 or 270 degrees the display height
     * is used instead, so a display reporting 1920x1080 in landscape gives "1080".
     */
    @SuppressWarnings("deprecation")
    public static String getScreenWidth(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }
            
            WindowManager wm = (WindowManager) context.getSystemService("window");
            Display display = wm.getDefaultDisplay();
            int width = 0;
            int rotation = display.getRotation();
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                width = display.getWidth();
            } else {
                width = display.getHeight();
            }

            result = width + "";
        } while (false);
        return result;
    }

    /**
     * Mirror of getScreenWidth for height: at 90 or 270 degrees the display width is used, so the
     * same 1920x1080 landscape display gives "1920".
     */
    @SuppressWarnings("deprecation")
    public static String getScreenHeight(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }
            WindowManager wm = (WindowManager) context.getSystemService("window");
            if (wm == null) {
                result = null;
                break;
            }
            
            Display display = wm.getDefaultDisplay();
            int height = display.getHeight();
            int rotation = display.getRotation();
            int devHeight = 0;
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                devHeight = display.getHeight();
            } else {
                devHeight = display.getWidth();
            }

            result = devHeight + "";
        } while (false);
        return result;
    }

    /**
     * The screen density of the context's resources as text, for example "480".
     */
    public static String getDpi(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }
            result = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        } while (false);
        return result;
    }

    /**
     * Returns a MAC value cached in the preferences file named after the package, and asks
     * WifiManager only when that cached value is empty. Every failure path leaves an empty string,
     * and only a null context returns null.
     */
    public static String getMacAddress(Context context) {
        String result = null;
        if (context == null) {
            return result;
        }
        
        String mac = null;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        mac = prefs.getString("mac", "");
        if (TextUtils.isEmpty(mac)) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                        .getSystemService("wifi");
                if (wifi == null) {
                    mac = "";
                } else {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info == null) {
                        mac = "";
                    } else {
                        mac = info.getMacAddress();
                        if (mac == null) {
                            mac = "";
                        }

                        // NUL characters and the literal text "null" are stripped before the value
                        // is checked.
                        mac = mac.replaceAll("\0", "");
                        mac = mac.replaceAll("null", "");
                        // Only a non-empty value other than 00:00:00:00:00:00 is saved. Any other
                        // value is still returned, but the Wi-Fi lookup runs again on the next
                        // call.
                        if (!TextUtils.isEmpty(mac) && !"00:00:00:00:00:00".equals(mac)) {
                            prefs.edit().putString("mac", mac).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        result = mac;
        return result;
    }

    /**
     * Returns the telephony device id when READ_PHONE_STATE is granted and an empty string
     * otherwise; a null manager, a null id or an exception also give an empty string, and only a
     * null context gives null.
     */
    public static String getImei(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }
            
            try {
                result = "";
                if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
                    if (manager == null) {
                        result = "";
                        break;
                    }
                    result = manager.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }

            if (result == null) {
                result = "";
                break;
            }
        } while (false);
        return result;
    }

    /**
     * Same rules as getImei, but reads the subscriber id: an empty string when permission is
     * missing or the read fails, and null only for a null context.
     */
    public static String getImsi(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }

            result = "";
            try {
                if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
                    if (manager == null) {
                        result = "";
                        break;
                    }
                    result = manager.getSubscriberId();
                }
            } catch (Exception e) {
            } finally {
                if (result == null) {
                    result = "";
                    break;
                }
            }
        } while (false);
        return result;
    }

    /**
     * Build.SERIAL from API level 9 on; below that the result stays "unknown".
     */
    public static String getSerialNo() {
        String result = "unknown";
        do {
            if (Build.VERSION.SDK_INT >= 9) {
                result = Build.SERIAL;
            }
        } while (false);
        return result;
    }

    /**
     * The Settings.Secure android_id value, or null for a null context.
     */
    public static String getAndroidId(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }
            result = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } while (false);
        return result;
    }

    public static String getPlatform() {
        return "android";
    }

    /**
     * The numeric SDK level as text, for example "30".
     */
    public static String getOsVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * Spaces become underscores, for example "My Brand" becomes "My_Brand"; getModel does the same
     * for the model.
     */
    public static String getBrand() {
        return Build.BRAND.replaceAll(" ", "_");
    }

    public static String getModel() {
        return Build.MODEL.replaceAll(" ", "_");
    }

    /**
     * Unlike getImei, a null context, a missing permission or an exception all give "unknown". A
     * null manager gives an empty string, and otherwise the manager's device id is returned as it
     * is.
     */
    public static String getDeviceId(Context context) {
        String imei = "unknown";
        do {
            if (context == null) {
                break;
            }
            try {
                if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                    if (tm == null) {
                        imei = "";
                        break;
                    }

                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return imei;
    }

    /**
     * Returns "active" when the top activity of the most recent task belongs to this package and
     * "background" otherwise. Any exception, such as an empty task list, also gives "background";
     * only a null context gives null.
     */
    public static String getForegroundState(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }
            try {
                ActivityManager mActivityManager = (ActivityManager) context
                        .getSystemService("activity");
                ActivityManager.RunningTaskInfo currentInfo = mActivityManager
                        .getRunningTasks(1).get(0);
                String foreGroundPackageName = currentInfo.topActivity.getPackageName();

                if (foreGroundPackageName.equals(context.getPackageName())) {
                    result = "active";
                    break;
                }
            } catch (Exception e) {
            }
            result = "background";
        } while (false);
        return result;
    }

    /**
     * Maps the SIM operator code onto group 1, 2 or 3 by fixed code lists. Unlisted codes, a null
     * operator code, a null context or an exception all give 0.
     */
    public static int getSimOperatorType(Context context) {
        int result = 0;
        do {
            if (context == null) {
                break;
            }

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                String mCurrentSimOperator = tm.getSimOperator();
                if (mCurrentSimOperator != null) {
                    if (mCurrentSimOperator.equals("46000")
                            || mCurrentSimOperator.equals("46002")
                            || mCurrentSimOperator.equals("46007")
                            || mCurrentSimOperator.equals("46020")) {
                        result = 1;
                        break;
                    } else if (mCurrentSimOperator.equals("46001")
                            || mCurrentSimOperator.equals("46006")) {
                        result = 2;
                        break;
                    } else if (mCurrentSimOperator.equals("46003")
                            || mCurrentSimOperator.equals("46005")) {
                        result = 3;
                        break;
                    } else {
                        result = 0;
                        break;
                    }
                }
                result = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return result;
    }

    /**
     * Chains the three helpers below: for example, an active LTE mobile connection becomes code 3
     * and then "4G". Null only for a null context.
     */
    public static String getNetworkType(Context context) {
        String result = null;
        do {
            if (context == null) {
                break;
            }

            result = networkTypeName(networkTypeOf(context, getActiveNetworkInfo(context)));
        } while (false);
        return result;
    }

    /**
     * Turns the codes from networkTypeOf into labels: 0 WIFI, 1 2G, 2 3G, 3 4G; 4 and any other
     * value give "UNKNOWN".
     */
    private static String networkTypeName(int type) {
        String result = "UNKNOWN";
        do {
            switch (type) {
                case 1:
                    result = "2G";
                    break;
                case 2:
                    result = "3G";
                    break;
                case 3:
                    result = "4G";
                    break;
                case 4:
                    result = "UNKNOWN";
                    break;
                case 0:
                    result = "WIFI";
                    break;
            }
        } while (false);
        return result;
    }

    /**
     * Wi-Fi gives 0. Mobile gives 1 for GPRS, EDGE and CDMA, 3 for LTE and 2 for every other
     * subtype. No active network, a null context or another connection type keeps 4.
     */
    private static int networkTypeOf(Context context, NetworkInfo info) {
        int type = 4;
        do {
            if ((info == null) || (context == null)) {
                break;
            }

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 0;
                break;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = 1;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = 3;
                        break;
                    default:
                        type = 2;
                        break;
                }
                break;
            }
        } while (false);
        return type;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo result = null;
        do {
            if (context == null) {
                break;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
            result = connectivity.getActiveNetworkInfo();
        } while (false);
        return result;
    }
    
    /**
     * The current session id and the time it was created or last refreshed, in epoch milliseconds;
     * both are used only inside the synchronized getOrCreateSessionId and generateSessionId.
     */
    private static String sessionId;
    private static long sessionTime;
 
    /**
     * Returns the shared session id, creating or refreshing it as needed; null only for a null
     * context.
     */
    public static String getSessionId(Context context) {
        if (context == null) {
            return null;
        }
     
        return getOrCreateSessionId(context);
    }
 
    /**
     * The same top-task test as getForegroundState, returning a boolean; any exception gives
     * false.
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo currentInfo = mActivityManager
                    .getRunningTasks(1).get(0);
            String foreGroundPackageName = currentInfo.topActivity.getPackageName();
     
            if (foreGroundPackageName.equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }
 
    /**
     * Keeps the id while it is non-empty and its time is no more than the session interval old,
     * and a call in that window while the app is in front moves the time forward. Otherwise a new
     * id is made. With the default 30000 ms, an id stamped at t=0 survives a call at 25000; if the
     * app is in front the window then runs to 55000, but without that refresh a call at 31000
     * makes a new id.
     */
    private static synchronized String getOrCreateSessionId(Context context) {
        long now = System.currentTimeMillis();
     
        if (!TextUtils.isEmpty(sessionId) && (now - sessionTime <= getSessionInterval(context))) {
            if (isAppForeground(context)) {
                sessionTime = now;
            }
        } else {
            sessionId = generateSessionId(context, now);
            sessionTime = now;
        }
     
        return sessionId;
    }
 
    /**
     * Format is ks_3_, the creation time in milliseconds, an underscore and a random number from 0
     * to 999999, for example ks_3_1000_42.
     */
    private static String generateSessionId(Context context, long created) {
        return "ks_3_" + created + "_" + new Random().nextInt(1000000);
    }
 
    /**
     * Reads interval from the sessionid_interval config as seconds and converts it to
     * milliseconds, so "60" gives 60000; an empty value or one that fails to parse falls back to
     * 30000.
     */
    private static long getSessionInterval(Context context) {
        try {
            String interval = getConfigValue(context, "sessionid_interval", "interval");
            if (!TextUtils.isEmpty(interval)) {
                Log.e("WDEncrypt", "session interval：[" + interval + "]");
                return Integer.parseInt(interval) * 1000;
            }
        } catch (Exception ex) {
        }
        return 30000;
    }
 
    /**
     * Returns the key's value from the named config object as text. A missing object, a missing
     * key or a read error gives an empty string.
     */
    private static String getConfigValue(Context context, String config, String key) {
        String value = "";
     
        try {
            JSONObject configObject = getAppConfig(context, config);
            if (configObject != null) {
                if (configObject.has(key)) {
                    Object objectValue = configObject.get(key);
                    if (objectValue != null) {
                        value = String.valueOf(objectValue);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("WDEncrypt", "failed to get config '" + key);
        }
     
        return value;
    }
 
    /**
     * Reads the "appconfig" JSON string from the "fenvolin" preferences and returns the named
     * sub-object. Returns null when it is absent, explicitly null, not an object, or the JSON is
     * invalid.
     */
    private static JSONObject getAppConfig(Context context, String config) {
        JSONObject configObject = null;
     
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvolin", Context.MODE_PRIVATE);
            String appconfig = sharedPreferences.getString("appconfig", "");
            if (!TextUtils.isEmpty(appconfig)) {
                JSONObject allObject = new JSONObject(appconfig);
                if (!allObject.isNull(config)) {
                    configObject = allObject.getJSONObject(config);
                }
            }
        } catch (Exception ex) {
            Log.e("WDEncrypt", "failed to get config '" + config);
        }
     
        return configObject;
    }
}
