// Stand-in for Tencent Bugly CrashReport: crash reports go to a remote service, not used here.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    /**
     * Does nothing here, unlike Bugly, whose initCrashReport starts crash capture and reporting.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setUserId(String userId) {
    }
}
