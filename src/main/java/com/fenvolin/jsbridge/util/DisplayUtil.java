/*
 * Caches the default display's width and height in static fields and returns them as the shorter
 * and longer screen edge, whatever the orientation. Either getter reads the display on first use,
 * taking the application from ApplicationHolder if no context was set. Both getters swap the
 * cached pair so that shortEdge is never larger than longEdge.
 */
package com.fenvolin.jsbridge.util;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.fenvolin.ApplicationHolder;

public class DisplayUtil {

    private static Context context;
    private static int shortEdge = 0;
    private static int longEdge = 0;

    public static void setContext(Context mContext) {
        context = mContext;
    }

    public static Context getContext() {
        return context;
    }

    public static int getShortEdge() {
        // Zero marks the cache as empty, so a display reporting width 0 is queried again on every
        // call.
        if (shortEdge == 0) {
            if (getContext() == null) {
                context = ApplicationHolder.getApplication();
            }
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            shortEdge = display.getWidth();
            longEdge = display.getHeight();
        }
        // Example: a landscape read of 1920x1080 is swapped to shortEdge 1080 and longEdge 1920,
        // and it stays that way for later calls.
        if (shortEdge > 0 && longEdge > 0) {
            if (shortEdge > longEdge) {
                int temp = shortEdge;
                shortEdge = longEdge;
                longEdge = temp;
            }
        }
        return shortEdge;
    }

    public static int getLongEdge() {
        if (longEdge == 0) {
            if (getContext() == null) {
                context = ApplicationHolder.getApplication();
            }
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            shortEdge = display.getWidth();
            longEdge = display.getHeight();

            // On one specific device model the long edge is reduced by 48dp converted to pixels.
            // This applies only when getLongEdge is the getter that fills the cache.
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Meizu") && android.os.Build.PRODUCT.equalsIgnoreCase("meizu_mx2")) {
                longEdge -= DensityUtil.dipToPx(getContext(), 48.0F);
            }
        }

        if (shortEdge > 0 && longEdge > 0) {
            if (shortEdge > longEdge) {
                int temp = shortEdge;
                shortEdge = longEdge;
                longEdge = temp;
            }
        }

        return longEdge;
    }
}
