/*
 * Holds two integer thresholds read from the longImageThreshold4Android config; when that config
 * is missing, they default to 17000 and 8000.
 */
package com.jalnelix.tuwen.app.config.model;

import java.io.Serializable;

/**
 * Desc: 长图配置类
 */

public class LongBitmapConfig implements Serializable {
    private static final int DEF_LONG_BITMAP_THRESHOLD = 17000;
    private static final int DEF_ARGB_THRESHOLD = 8000;

    public int longBitmapThreshold = DEF_LONG_BITMAP_THRESHOLD;
    public int argbThreshold = DEF_ARGB_THRESHOLD;
}
