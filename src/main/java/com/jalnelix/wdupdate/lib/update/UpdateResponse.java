package com.jalnelix.wdupdate.lib.update;

import java.io.Serializable;

/**
 * An update offer from the online config (keys apk_update / apk_ab_update).
 */
public class UpdateResponse implements Serializable {
    /** 0 = no update; any other value offers one. */
    public int updateType;
    public String versionName;
    public String apkUrl;
    public long apkSize;
    /**
     * Hex MD5 of the apk. isFileMd5Match compares it ignoring case and surrounding spaces.
     */
    public String md5;
}
