/*
 * Finds the process's Application object by reflection on the framework's ActivityThread, caches
 * it, and uses it to read package metadata such as version name, debuggable flag and label. The
 * reflective lookup always runs on the main thread: a main-thread caller does it inline, while any
 * other thread posts an ApplicationFetcher to the main looper and blocks on a shared lock until
 * the fetcher notifies it. Once a non-null Application is stored, later calls skip the lookup.
 * Failures are printed and surface as null or false from the getters.
 */
package com.fenvolin;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 应用上下文获取类.
 */
public class ApplicationHolder {

    /**
     * Volatile so the value written by the fetcher on the main thread is visible to the waiting
     * caller and to later callers without locking.
     */
    private static volatile Application application;
    /**
     * Monitor shared by getApplication and ApplicationFetcher for the wait/notify handshake.
     */
    private static final Object initLock = new Object();
    private static String cachedName;

    public static Application getApplication() {
        try {
            if (application == null) {
                // Compares thread ids to decide whether the lookup may run right here or must be
                // handed to the main looper.
                if (Thread.currentThread().getId() ==
                        Looper.getMainLooper().getThread().getId()) {
                    application = findApplicationReflectively();
                } else {
                    Handler mainThread = new Handler(Looper.getMainLooper());
                    // The post happens while this thread holds initLock, so the fetcher's
                    // synchronized notify cannot run until wait() has released the lock, which
                    // keeps the notify from coming before the wait.
                    synchronized (initLock) {
                        mainThread.post(new ApplicationFetcher());
                        initLock.wait();
                    }
                }
            }
        } catch (Exception ignore){ignore.printStackTrace();}
        // Can still be null if the lookup failed or the wait was interrupted; the field then stays
        // null and the next call tries again.
        return application;
    }

    /**
     * Runs on the main looper; notify sits outside the try so the waiting thread wakes even when
     * the lookup throws.
     */
    static class ApplicationFetcher implements Runnable {
        @Override
        public void run() {
            try {
                application = findApplicationReflectively();
            } catch (Exception ignore) { ignore.printStackTrace(); }
            synchronized (initLock) {
                initLock.notify();
            }
        }
    }

    /**
     * Invokes the static currentActivityThread method with a null receiver, then reads its private
     * mInitialApplication field; any reflection failure is printed and gives null.
     */
    private static Application findApplicationReflectively() {
        Application app = null;
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Method sCurrentActivityThreadMethod =
                    activityThreadClass.getDeclaredMethod("currentActivityThread");
            Field mInitialApplicationField =
                    activityThreadClass.getDeclaredField("mInitialApplication");
            mInitialApplicationField.setAccessible(true);
            Object activityThread = sCurrentActivityThreadMethod.invoke(null);
            Object rawApp = mInitialApplicationField.get(activityThread);
            if (rawApp != null) {
                app = (Application) rawApp;
            }
        } catch (Exception ignore) { ignore.printStackTrace(); }
        return app;
    }

    /**
     * A null Application gives null, while an exception during the lookup leaves the initial text
     * "null" as the result.
     */
    public static String getVersionName() {
        String version = "null";
        try {
            Application application = getApplication();
            if (application != null)
            version = application.getPackageManager().getPackageInfo(
                    getApplication().getPackageName(),
                    0).versionName;
            else
            version = null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isDebuggable() {
        try {
            PackageInfo packageInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            // True only when the FLAG_DEBUGGABLE bit is set in the package's flags; any exception,
            // including a null Application, ends in false.
            return packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getApplicationName() {
        try {
            PackageManager packageManager = getApplication().getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(getApplication().getPackageName(), 0);
            // Reads the label through PackageManager; returns null when any step throws.
            return packageManager.getApplicationLabel(info).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
