/*
 * Reads safe-mode settings from the "safe_mode_config" preferences, falling back to defaults of
 * enabled, 5 crashes and one day.
 */
package com.jalnelix.securelauncher.safemode;

import com.jalnelix.securelauncher.handler.SafeModeCrashHandler;

public class SafeModeConfig {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, evaluated in int arithmetic, which fits.
     */
    private static long timeThresholdMillis = 24 * 60 * 60 * 1000;
    private static int countThreshold = 5;
    /**
     * 是否默认开关
     */
    private static boolean enabledByDefault = true;

    public static boolean isSecureModeEnabled() {
        return SafeModeCrashHandler.getConfigPrefs()
                .getBoolean("config_secure_mode_enabled", enabledByDefault);
    }

    public static int getCountThreshold() {
        int count = SafeModeCrashHandler.getConfigPrefs()
                .getInt("config_count_threshold", countThreshold);
        // A stored zero or negative count falls back to the default; for example, a stored 0
        // yields 5.
        return count > 0 ? count : countThreshold;
    }

    public static long getTimeThreshold() {
        long time = SafeModeCrashHandler.getConfigPrefs()
                .getLong("config_time_threshold", timeThresholdMillis);
        return time > 0 ? time : timeThresholdMillis;
    }
}
