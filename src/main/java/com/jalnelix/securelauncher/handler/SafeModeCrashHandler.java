/*
 * Default uncaught-exception handler that sends each crash either to crash counting or to the
 * host's handler. install saves the previous default in a static field, which CrashRecorder calls
 * after saving its record, and then registers itself. Crashes go to CrashRecorder only when
 * LifecycleTracker reports the app not in the foreground and the config switch is on; all other
 * crashes go to the wrapped builder handler. It also opens the three preferences files that the
 * safe-mode classes share.
 */
package com.jalnelix.securelauncher.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelix.securelauncher.SecureLauncher;
import com.jalnelix.securelauncher.safemode.LifecycleTracker;
import com.jalnelix.securelauncher.safemode.SafeModeConfig;
import com.jalnelix.securelauncher.safemode.SafeModeState;

public class SafeModeCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler originalHandler;
    private Thread.UncaughtExceptionHandler recordHandler;
    private static Thread.UncaughtExceptionHandler defaultHandler;


    private SafeModeCrashHandler(SecureLauncher.Builder builder) {
        originalHandler = UserHandlerWrapper.wrap(builder.uncaughtHandler);
        recordHandler = CrashRecorder.create(
                CrashRecorder.Builder.create().withHandlers(builder.extraData));
    }

    public static SafeModeCrashHandler create(SecureLauncher.Builder builder) {
        return new SafeModeCrashHandler(builder);
    }

    @Override public synchronized void uncaughtException(Thread thread, Throwable ex) {
        boolean foreground = LifecycleTracker.isForeground();
        // The enter report is added for every background crash, even when the switch is off and
        // the crash then goes to originalHandler.
        if (!foreground) {
            SafeModeState.reportEnterSafeMode();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean entered = !foreground && SafeModeConfig.isSecureModeEnabled();
        if (entered) {
            recordHandler.uncaughtException(thread, ex);
        } else {
            originalHandler.uncaughtException(thread, ex);
        }
    }

    public static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    public void install() {
        // Captured before replacing, so the chain can continue to the handler that was active
        // before.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static SharedPreferences getConfigPrefs() {
        return SecureLauncher.getAppContext().getSharedPreferences("safe_mode_config", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getRecordPrefs() {
        return SecureLauncher.getAppContext().getSharedPreferences("crash_record", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getReportPrefs() {
        return SecureLauncher.getAppContext().getSharedPreferences("safe_mode_report", Context.MODE_PRIVATE);
    }
}
