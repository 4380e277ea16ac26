// Stand-in for Tencent MTA: StatSpecifyReportedInfo under its ProGuard name `l`: reports sent under
// another app key.
package com.tencent.stat;

public class l {
    String appKey;

    /** setAppKey */
    public void a(String appKey) {
        this.appKey = appKey;
    }
}
