// Stand-in for Tencent MTA: com.tencent.stat.StatSpecifyReportedInfo.
package com.tencent.stat;

/**
 * Reports sent under another app key.
 */
public class StatSpecifyReportedInfo {
    String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
