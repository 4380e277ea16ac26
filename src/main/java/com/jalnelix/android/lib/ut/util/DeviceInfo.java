/*
 * Collects device, app and channel fields once into the shared sorted map params, off the calling
 * thread. initAsync starts an InitThread that runs fillParams; fillParams fills the map and
 * registers a UserIdCallback, whose onResult adds the user ids and sets ready. getParams waits on
 * ready, so it returns only after that callback has run. The telephony, display and channel
 * getters log their failures and fall back to an empty string or a default.
 */
package com.jalnelix.android.lib.ut.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalnelix.android.lib.ut.R;
import com.jalnelix.android.lib.ut.StatConfiguration;
import com.jalnelix.android.lib.ut.UtFacade;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.channel.ChannelReader;

import java.util.Locale;

public class DeviceInfo {

    /**
     * 设备参数表，只初始化一次
     */
    static final SortedStringMap params = new SortedStringMap();

    /**
     * 参数是否已准备好，未准备好时 getParams 会一直等待
     */
    static volatile boolean ready = false;

    public static synchronized void initAsync(Context context) {
        // Several calls before the map fills can each start a thread, but fillParams is
        // synchronized on the same class lock and rechecks isEmpty, so only the first thread fills
        // it.
        if (params.isEmpty()) {
            new InitThread(context).start();
        }
    }

    public static SortedStringMap getParams() {
        while (!ready) ;
        return params;
    }

    /**
     * params is a SortedStringMap, so keys iterate alphabetically and any null getter result is
     * stored as an empty string.
     */
    static synchronized void fillParams(Context context) {
        // This recheck also keeps a second InitThread from adding the keys twice.
        if (params.isEmpty()) {
            params.put("app_key", getAppKey(context));
            params.put("app_version", getAppVersion(context));
            params.put("brand", getBrand());
            params.put("carrier", getCarrier(context));
            params.put("channel", getChannel(context));
            params.put("cpu", getCpuAbi());
            params.put("device_id", getDeviceId(context));
            params.put("device_model", getModel());
            params.put("imei", getImei(context));
            params.put("imsi", getImsi(context));
            params.put("language", getLanguage());
            params.put("os", getOsName());
            params.put("os_version", getOsVersion());
            params.put("protocol_version", "0.0.2");
            params.put("resolution", getResolution(context));
            params.put("sdk_type", "hz");
            params.put("sdk_version", getSdkVersion(context));

            // cuid, suid and the ready flag arrive later through this listener rather than in this
            // method.
            UtFacade.setListener(context, new UserIdCallback());
        }
    }

    /**
     * Asks the package manager about this app's own package; true only for PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int granted = pm.checkPermission(permission, packageName);
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    static String getOsName() {
        return "Android";
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getBrand() {
        return Build.BRAND;
    }

    static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            // Without READ_PHONE_STATE the telephony manager is not queried and the result stays
            // empty.
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        // A null from TelephonyManager becomes an empty string here.
        if (deviceId == null) {
            deviceId = "";
        }
        return deviceId;
    }

    static String getResolution(Context context) {
        String resolution = "";

        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Width and height are joined with an asterisk, e.g. a 1080 by 1920 screen gives
            // "1080*1920"; a failure leaves the empty string.
            resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        } catch (Throwable t) {
            WDUT.logger.error(t.getMessage(), t);
        }

        return resolution;
    }

    static String getCarrier(Context context) {
        String carrier = null;
        try {
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                carrier = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        if (carrier == null) {
            carrier = "";
        }
        return carrier;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppVersion(Context context) {
        String version = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(context.getPackageName(), 0);
            // Only NameNotFoundException is caught; a null versionName becomes an empty string
            // below.
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        if (version == null) {
            version = "";
        }
        return version;
    }

    static String getImei(Context context) {
        String imei = "";
        try {
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Reads the same getDeviceId value that getDeviceId stores under device_id.
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    static String getAppKey(Context context) {
        StatConfiguration statConfiguration = WDUT.getStatConfiguration();
        // Null when WDUT has no configuration; the map stores that as an empty string.
        return statConfiguration != null ? statConfiguration.appKey : null;
    }

    static String getImsi(Context context) {
        String imsi = "";
        try {
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
            }
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    static final String getChannel(Context context) {
        String channel = null;
        try {
            // If ChannelReader throws, the manifest value is used instead; a null it returns
            // without throwing is kept and stored as empty.
            channel = ChannelReader.getChannel(context);
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
            // 异常后尝试从Manifest获取
            channel = getManifestChannel(context);
        }
        return channel;
    }

    static final String getManifestChannel(Context context) {
        String defaultValue = "default_channel";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing metaData bundle throws here and, like an empty value, falls through to
            // "default_channel".
            String channel = appInfo.metaData.getString("KD_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }
        return defaultValue;
    }

    static final String getSdkVersion(Context context) {
        try {
            // Reads the library's version string resource; if it cannot be read, the fixed "0.0.2"
            // is returned.
            return context.getString(R.string.wdut_version);
        } catch (Exception e) {
            WDUT.logger.error(e.getMessage(), e);
        }

        return "0.0.2";
    }
}
