/*
 * Writes the library's own diagnostics straight to logcat, tagged with the short app name fixed
 * when the class loads.
 */
package com.fenvolin.lib.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = LogConfig.getAppName();
    public static void debug(String message){
        Log.d(TAG, message);
    }
    
    public static void error(String message){
        Log.e(TAG, message);
    }
    
    public static void error(String message,Throwable t){
        Log.e(TAG, message, t);
    }
}
