// Stand-in for Tencent MTA: StatSpecifyReportedInfo, under its ProGuard name com.tencent.stat.l.
package com.tencent.stat;

/**
 * Reports sent under another app key.
 */
public class l {
    String appKey;

    /** setAppKey */
    public void a(String appKey) {
        this.appKey = appKey;
    }
}
