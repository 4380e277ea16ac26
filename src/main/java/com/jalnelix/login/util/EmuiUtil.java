package com.jalnelix.login.util;

import android.os.Build;

/**
 * Tells whether the device runs Huawei's EMUI.
 */
public class EmuiUtil {
    /**
     * True for a device whose maker is Huawei or whose brand is Honor; case is ignored.
     */
    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }
}
