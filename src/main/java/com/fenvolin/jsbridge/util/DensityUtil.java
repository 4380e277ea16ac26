/*
 * Converts dp to pixels by screen density, rounded: 3 dp at density 1.5 gives 5.
 */
package com.fenvolin.jsbridge.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
final class DensityUtil {

    private DensityUtil() {
    }

    static int dipToPx(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
