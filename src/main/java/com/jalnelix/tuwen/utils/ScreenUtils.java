/*
 * Detects whether a navigation bar is shown and returns its height. From API 17 it compares the
 * real display height with the usable height. Before that it assumes a bar when the device has
 * neither a permanent menu key nor a back key. The height comes from the system
 * navigation_bar_height dimension.
 */
package com.jalnelix.tuwen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * 屏幕宽高工具类
 */
public class ScreenUtils {

    /**
     * Per-thread reusable Points spare an allocation on each call, and calls on different threads
     * cannot overwrite each other's values.
     */
    static ThreadLocal<Point> sizeCache = new ThreadLocal<>();
    static ThreadLocal<Point> realSizeCache = new ThreadLocal<>();

    public static boolean hasNavigationBar(Activity activity) {

        boolean hasNavigationBar = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = sizeCache.get();
            if (size == null) {
                size = new Point();
                sizeCache.set(size);
            }

            Point realSize = realSizeCache.get();
            if (realSize == null) {
                realSize = new Point();
                realSizeCache.set(realSize);
            }

            display.getSize(size);
            display.getRealSize(realSize);

            // Only heights are compared, so a bar that reduces only the usable width gives false.
            hasNavigationBar = realSize.y != size.y;
        } else {

            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasNavigationBar = !hasMenuKey && !hasBackKey;

        }

        return hasNavigationBar;
    }

    public static int getNavigationBarHeight(Context context) {

        // Only an Activity is checked for a visible bar. Other contexts get the system dimension
        // even when no bar is shown.
        if (context instanceof Activity && !hasNavigationBar(((Activity) context))) {
            return 0;
        }

        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        // Looks up the platform dimension by name. An id of 0 means it is absent, and the height
        // stays 0.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }
}
