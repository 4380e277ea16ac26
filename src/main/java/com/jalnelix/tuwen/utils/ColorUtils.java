package com.jalnelix.tuwen.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour parsing and blending.
 */
public class ColorUtils {

    /**
     * The colour for "#RRGGBB", "#AARRGGBB" or a colour name, else def.
     */
    public static int parseColor(String color, int def) {
        // Null or empty gives def without going through the parser.
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * from at ratio 0, to at ratio 1, each channel in between.
     */
    public static int blend(int from, int to, float ratio) {
        // Every channel, alpha included, is mixed linearly. Half way between 0xFF000000 and
        // 0xFFFFFFFF, 127.5 rounds to 0x80.
        float inverse = 1 - ratio;
        int a = Math.round(Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = Math.round(Color.red(from) * inverse + Color.red(to) * ratio);
        int g = Math.round(Color.green(from) * inverse + Color.green(to) * ratio);
        int b = Math.round(Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
