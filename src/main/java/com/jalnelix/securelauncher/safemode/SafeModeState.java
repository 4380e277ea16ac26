/*
 * Stores the safe-mode flag in the "safe_mode_report" preferences and attaches a "safe_mode" code
 * to crash data through WDUT.
 */
package com.jalnelix.securelauncher.safemode;

import android.content.SharedPreferences;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.securelauncher.handler.SafeModeCrashHandler;

import java.util.HashMap;

public class SafeModeState {

    public static void setActive(boolean active) {
        SharedPreferences.Editor editor = SafeModeCrashHandler.getReportPrefs().edit();
        editor.putBoolean("active_safe_mode", active);
        // commit writes synchronously, so the flag is on disk before the crash handler continues
        // to the previous handler.
        editor.commit();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isActive() {
        return SafeModeCrashHandler.getReportPrefs().getBoolean("active_safe_mode", false);
    }

    public static void reportEnterSafeMode(){

        HashMap<String,String> map = new HashMap<>();
        map.put("safe_mode", "3107");
        WDUT.addExtDataOnCrash(map);
    }

    public static void reportExitSafeMode(){

        HashMap<String,String> map = new HashMap<>();
        map.put("safe_mode", "3108");
        WDUT.addExtDataOnCrash(map);
    }
}
