/*
 * Keeps process-wide launcher state and installs the safe-mode crash handling. init must run
 * first: it stores an application-scoped context, reads the version name, registers lifecycle
 * tracking and then calls setup, which installs SafeModeCrashHandler as the default
 * uncaught-exception handler. setup takes a snapshot of the persisted safe-mode flag, clears the
 * stored copy and reports when the flag was set. Every preferences accessor goes through
 * getAppContext, so any safe-mode call before init throws WDLaunchException.
 */
package com.jalnelix.securelauncher;

import android.app.Application;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.jalnelix.securelauncher.exception.WDLaunchException;
import com.jalnelix.securelauncher.handler.SafeModeCrashHandler;
import com.jalnelix.securelauncher.log.AppInfo;
import com.jalnelix.securelauncher.safemode.LifecycleTracker;
import com.jalnelix.securelauncher.safemode.SafeModeReporter;
import com.jalnelix.securelauncher.safemode.SafeModeState;

import java.util.List;

public class SecureLauncher {
    /**
     * Snapshot of the stored flag taken in setup; it stays true for this process even after
     * resetSafeMode clears the stored value.
     */
    private static boolean safeModeActive = false;
    private static Context appContext;
    private static boolean debugEnabled;
    private static String appVersionName;
    private static boolean initialized = false;

    public static Context getAppContext() {
        if (appContext == null) {
      throw new WDLaunchException("WDSafeLauncher uninitialized!");
    }
        return appContext;
    }


    public static void init(Context appContext,Builder builder){
        if(appContext == null || builder == null){
         throw new WDLaunchException("WDSafeLauncher:context or builder can not be null!");
        }
        // Keeps an application-scoped context so the static field does not hold a shorter-lived
        // one such as an Activity.
        SecureLauncher.appContext = appContext instanceof Application ? appContext : appContext.getApplicationContext();
        appVersionName = AppInfo.getVersionName();
        // Must follow the context assignment, since registration reads getAppContext, which throws
        // while appContext is null.
        LifecycleTracker.registerLifecycleCallbacks();
        setup(builder);
    }

    private static void setup(Builder builder) {
        debugEnabled = builder.enableSafeMode;
        SafeModeCrashHandler crashHandler = SafeModeCrashHandler.create(builder);
        crashHandler.install();
        safeModeActive = SafeModeState.isActive();

        // 如果上次启动是安全模式，那么重置标记，保证只有一次
        SecureLauncher.resetSafeMode();
        if(safeModeActive){
            SafeModeReporter.reportActive();
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    static void resetSafeMode() {
    if (safeModeActive) {
      SafeModeState.setActive(false);
    }
    }

    public static final class Builder{

         public boolean enableSafeMode;

        public Thread.UncaughtExceptionHandler uncaughtHandler;

        public ArrayMap<String, List<String>> extraData;

        private Builder() {
        }

        public Builder setEnableSafeMode(boolean enableSafeMode) {
            this.enableSafeMode = enableSafeMode;
            return this;
        }

    }
}
