/*
 * Caches the process Application, taken either from the setter or read reflectively from the
 * platform's ActivityThread. On the main thread the read runs inline; any other thread posts an
 * ApplicationFetcher to the main looper and blocks on the shared lock until the fetcher notifies.
 * isDebuggable builds on getApplication to test the installed package's debuggable flag.
 */
package com.jalnelix.android.lib.ut.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApplicationHolder {

  private static Application application;
  private static final Object lock = new Object();

  /**
   * Callers off the main thread wait for the main thread to load the application. Calling it from
   * a thread that blocks the main thread can deadlock.
   */
  public static Application getApplication() {
    try {
      if (application == null) {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
          application = loadApplicationReflectively();
        } else {
          Handler mainHandler = new Handler(Looper.getMainLooper());
          // The post happens while holding lock, so the fetcher's synchronized notify cannot run
          // until wait() has released the lock, and the wake-up is not missed.
          synchronized (lock) {
            mainHandler.post(new ApplicationFetcher());
            lock.wait();
          }
        }
      }
    } catch (Exception e) {
      // An interrupted wait or any other failure is only printed; the method then returns whatever
      // application holds, which may still be null.
      e.printStackTrace();
    }
    return application;
  }

  public static void setApplication(Application application) {
    ApplicationHolder.application = application;
  }

  /**
   * Calls the static currentActivityThread() and reads its private mInitialApplication field; any
   * reflection failure is printed and yields null.
   */
  private static Application loadApplicationReflectively() {
    Application application = null;
    try {
      final Class<?> activityThreadClass =
          Class.forName("android.app.ActivityThread");
      final Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
      final Field field = activityThreadClass.getDeclaredField("mInitialApplication");
      field.setAccessible(true);
      final Object activityThread = method.invoke(null);
      final Object internalApplication = field.get(activityThread);
      if (internalApplication != null) {
        application = (Application) internalApplication;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return application;
  }

  public static boolean isDebuggable() {
    boolean debuggable = false;
    try {
      // A null from getApplication throws inside the try and is reported as not debuggable.
      PackageManager pm = getApplication().getPackageManager();
      PackageInfo pi = pm.getPackageInfo(getApplication().getPackageName(), 0);
      if (pi != null) {
        // Tests the FLAG_DEBUGGABLE bit in the package's application flags.
        debuggable = (0 != (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return debuggable;
  }

  /**
   * Runs on the main looper and notifies after the load even when the load fails, so the waiting
   * caller wakes either way.
   */
  static class ApplicationFetcher implements Runnable {

    @Override
    public void run() {
      try {
        application = loadApplicationReflectively();
      } catch (Exception e) {
        e.printStackTrace();
      }

      synchronized (lock) {
        lock.notify();
      }
    }
  }
}
