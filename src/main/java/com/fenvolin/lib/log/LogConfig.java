/*
 * Keeps static logging settings: a global on/off flag that every logger call reads, and the
 * context used to derive a short app name.
 */
package com.fenvolin.lib.log;

import android.content.Context;

public class LogConfig {
    private static Context context;

    private static boolean enabled = true;
    
    public static void setEnabled(boolean flag) {
        enabled = flag;
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * 当前应用上下文
     */
    public static Context getContext() {
        return context;
    }
    
    public static String getAppName() {
        // Without a context, the name falls back to "fenvolin".
        if(context == null){
            return "fenvolin";
        }
        String name = context.getPackageName();
        // Keeps only the text after the last dot, so "com.example.demo" gives "demo". A name
        // without dots is returned whole because lastIndexOf yields -1.
        name = name.substring(name.lastIndexOf(".") + 1, name.length());
        return name;
    }
}
