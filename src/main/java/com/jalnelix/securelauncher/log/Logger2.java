/*
 * Writes messages to the Android log at error level under one tag, only while SecureLauncher's
 * debug flag is set.
 */
package com.jalnelix.securelauncher.log;

import android.util.Log;

import com.jalnelix.securelauncher.SecureLauncher;

public class Logger2 {
    private static final String TAG = "WDSafeLauncher";

    public static void log(String content){
        if(SecureLauncher.isDebugEnabled()){
            Log.e(TAG,content);
        }
    }
}
