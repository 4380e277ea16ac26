package com.jalnelix.tuwen.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and px conversions, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * With the system density, for code that has no context.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        // Rounding means a round trip may not return the input: 3 px at density 2 is 1.5, giving 2
        // dp and then 4 px.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
