package com.jalnelix.tuwen.utils;

import android.os.Build;

/**
 * Platform checks by API level.
 */
public class DeviceUtils {

    /**
     * API 21: outlines, elevation and a translucent status bar the content draws under.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * API 24 and later.
     */
    public static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * API 23, where dangerous permissions are granted while the app runs, not at install.
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Double-tap-and-drag scaling exists from API 19 on and gets in the way of editing.
     */
    public static boolean shouldDisableQuickScale() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Before API 23 the platform offers no paste without styles.
     */
    public static boolean shouldPasteAsPlainText() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Without elevation (before API 21) the drawing order gains nothing.
     */
    public static boolean shouldSkipCustomDrawingOrder() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
