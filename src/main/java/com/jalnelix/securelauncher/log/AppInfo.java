package com.jalnelix.securelauncher.log;

import android.content.Context;

import com.jalnelix.securelauncher.SecureLauncher;

/**
 * Facts about the app the launcher protects.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /** versionName of the app, or "" when it can't be read. */
    public static String getVersionName() {
        // Any exception from the context or the package lookup, and a null versionName, ends as
        // "", so callers never get null.
        try {
            Context context = SecureLauncher.getAppContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
