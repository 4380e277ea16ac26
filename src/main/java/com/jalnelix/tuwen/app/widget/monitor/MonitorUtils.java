/*
 * Static helpers for the monitor package: a logger tagged "monitor", a best-effort network check
 * used before sending metrics, and a lookup of the current process name.
 */
package com.jalnelix.tuwen.app.widget.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;

public class MonitorUtils {


    public static TagLogger getMonitorLogger(){
        return LoggerFactory.getLogger("monitor");
    }

    public static boolean isNetworkAvailable(Context context)
    {
        // Starts true, so a null context or any exception from the service lookup reports the
        // network as available.
        boolean flag = true;
        if (context != null)
            try
            {
                NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
                // No active network gives false. A network that is not available counts as false
                // only if it is also not connected, and an available one is true without a
                // connection check.
                if (networkInfo == null)
                    flag = false;
                else if (!networkInfo.isAvailable())
                {
                    boolean connected = networkInfo.isConnected();
                    if (!connected)
                        flag = false;
                }
            }
            catch (Exception ignored)
            {
            }
        return flag;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid. A null entry ends the scan with an empty
        // string, and no match returns null.
        for (final ActivityManager.RunningAppProcessInfo processInfo
                : activityManager.getRunningAppProcesses()) {
            if (processInfo == null) {
                return "";
            }
            if (pid == processInfo.pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

}
