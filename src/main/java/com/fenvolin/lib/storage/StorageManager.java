package com.fenvolin.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the SharedPreferences files of the libraries.
 */
public class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The named preferences file; with perProcess set, processes other than the main one get a
     * file of their own (name + "_" + process suffix), so they never share one file.
     */
    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean perProcess) {
        String fileName = name;
        if (perProcess) {
            String process = processName(context);
            // The main process, named after the package, keeps the plain name. Example: process
            // com.app:push gives name_push. A name without a colon becomes the suffix whole.
            if (process != null && !process.equals(context.getPackageName())) {
                fileName = name + "_" + process.substring(process.lastIndexOf(':') + 1);
            }
        }
        // If the process name cannot be found, the plain name is used, even outside the main
        // process.
        return context.getSharedPreferences(fileName, mode);
    }

    private static String processName(Context context) {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            // A null process list throws here and is caught, giving null.
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
