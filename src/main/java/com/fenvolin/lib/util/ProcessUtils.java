/*
 * Tells whether the calling process is the app's main process, meaning the one whose name equals
 * the package name.
 */
package com.fenvolin.lib.util;

import android.app.ActivityManager;
import android.content.Context;

import com.fenvolin.lib.log.TagLogger;

import java.util.List;

/**
 *
 * 进程相关的工具类
 *
 */
public final class ProcessUtils {

    private static final TagLogger log = LogHolder.getLog();

    /**
     * 当前进程是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            // The current pid must appear in the running list under exactly the package name, so a
            // secondary process such as "<package name>:push" gives false.
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch(Exception e) {
            // Any exception, including from a null process list, is logged and treated as not the
            // main process.
            log.warn("is main process error.", e);
        }
        return false;
    }
}
