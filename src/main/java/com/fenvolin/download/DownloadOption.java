package com.fenvolin.download;

/**
 * On which networks a download may run.
 */
public enum DownloadOption {
    ALL,
    /**
     * Only on Wi-Fi; ALL allows any network.
     */
    WIFI_ONLY
}
