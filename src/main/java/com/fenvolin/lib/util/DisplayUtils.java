/*
 * Converts density-independent pixels to whole device pixels for the context's screen; dp2px and
 * dip2px only forward to dpToPx.
 */
package com.fenvolin.lib.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest, so 3 dp at density 1.5 is 4.5 and becomes 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
