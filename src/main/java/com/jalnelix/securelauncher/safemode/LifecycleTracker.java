/*
 * Exposes whether the app is in the foreground through a package-visible flag that stays false
 * until set elsewhere in the package; callbacks register only when the stored context is an
 * Application.
 */
package com.jalnelix.securelauncher.safemode;

import android.app.Application;
import android.content.Context;

import com.jalnelix.securelauncher.SecureLauncher;

/**
 * 记录当前app生命周期的trackerr
 */
public class LifecycleTracker{
    static boolean foreground = false;

    public static boolean isForeground() {
        return foreground;
    }

    public static void registerLifecycleCallbacks(){
        Context context = SecureLauncher.getAppContext();
        if(context instanceof Application){
            ((Application) context).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        }
    }
}
