package com.fenvolin.compat.permission;

import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Checks and small helpers of the permission package.
 */
final class CompatUtils {

    private static final String PREFS_NAME = "wd_permission";

    private CompatUtils() {
    }

    /**
     * Runtime permission requests exist from API 23 (M); below it permissions are granted at
     * install.
     */
    static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("argument must not be null");
        }
        return value;
    }

    static <T> List<T> checkNotEmpty(List<T> list) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("list must not be empty");
        }
        return list;
    }

    /** Remembers that the user confirmed the permission help dialog. */
    static void markSureClicked(Context context) {
        // Stored as sure_clicked in the private wd_permission file. apply() writes in the
        // background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("sure_clicked", true).apply();
    }

    /** The app's name, put before the permission messages. */
    static String getPrefix(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Empty rather than null, so it can be put before a message directly.
        return label == null ? "" : label.toString();
    }
}
