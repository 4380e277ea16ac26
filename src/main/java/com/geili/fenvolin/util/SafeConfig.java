package com.geili.fenvolin.util;

/**
 * The process-wide key number that SafeUtil's request encoding is derived from.
 */
public class SafeConfig {
    /**
     * Changing this changes the derived AES key, so data sealed before the change cannot be opened
     * after it.
     */
    private static int configKey = 1;

    public static int getConfigKey() {
        return configKey;
    }

    public static void setConfigKey(int key) {
        configKey = key;
    }
}
