/*
 * Tracks the process's activities through lifecycle callbacks registered in onCreate, keeping a
 * creation-ordered stack of weak references and a per-class list for classes marked with
 * ActivityInstance. Two counters drive app-level events: created activities give first-created and
 * last-destroyed, and started activities give foregrounded and backgrounded. These events go to
 * ActivityListener instances, and start/stop transitions and stack size changes are also sent as
 * broadcasts. attachBaseContext runs first, storing the package version name into
 * ApplicationHolder by reflection and recording this process's name. Subclasses also receive
 * StrictManager callbacks through StrictListener.
 */
package com.fenvolin.compat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.strict.ActivityInstance;
import com.fenvolin.strict.StrictManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseApplication extends Application implements StrictManager.StrictListener {

    /**
     * Bound to the main looper, so post runs the runnable on the UI thread whichever thread calls
     * it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected StrictManager strictHelper;

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Copy-on-write, so callbacks can iterate while listeners are added or removed without
     * ConcurrentModificationException.
     */
    private final List<ActivityListener> lifecycleListeners =
            new CopyOnWriteArrayList<>();
    /**
     * createCount counts activities created but not yet destroyed, and startCount those started
     * but not yet stopped; getAndIncrement returning 0 marks the 0-to-1 transition.
     */
    private final AtomicInteger createCount = new AtomicInteger();
    private final AtomicInteger startCount = new AtomicInteger();
    private WeakReference<Activity> foregroundActivity;
    //Activity entry
    private List<WeakReference<Activity>> activityStack = new CopyOnWriteArrayList<WeakReference<Activity>>();


    private String processName;
    private Context baseContext;
    /**
     * Per-class weak references to live instances, filled only for classes whose ActivityInstance
     * limit is above zero; changes happen inside synchronized(this).
     */
    private Map<Class, List<WeakReference<Activity>>> instancesByClass = new ConcurrentHashMap<Class, List<WeakReference<Activity>>>();

    public BaseApplication() {
        strictHelper = StrictManager.getInstance();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        baseContext = base;
        // Reflection failures, such as a missing field or missing package info, are printed and
        // ignored, leaving the cached name unset.
        try {
            Field field = ApplicationHolder.class.getDeclaredField("cachedName");
            field.setAccessible(true);
            field.set(null, baseContext.getPackageManager().getPackageInfo(base.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finds this process's name by matching its pid in the running-process list; if no entry
        // matches, processName stays null.
        int curProcessId = Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == curProcessId) {
                processName = info.processName;
                break;
            }
        }
    }

    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
    }

    /**
     * Returns the most recently created activity still on the stack, or null when the stack is
     * empty or that reference has been cleared.
     */
    public Activity getTopActivity() {
        int count = activityStack.size();
        Activity topActivity = null;
        if (activityStack != null && count > 0) {
            topActivity = activityStack.get(count - 1).get();
        }
        return topActivity;
    }

    private void addActivity(Activity activity) {
        if (activity != null) {
            // Each change to the stack is followed by a broadcast carrying the new stack size.
            activityStack.add(new WeakReference<Activity>(activity));
            broadcastActivityListChange();
        }
    }

    private void broadcastActivityListChange() {
        Intent intent = new Intent();
        intent.setAction("com.qualator.ACTIVITY_LIST_CHANGE");
        intent.putExtra("activity_count", activityStack.size());
        sendBroadcast(intent);
    }

    private void broadcastLifeStatus(boolean isBackground) {
        Intent intent = new Intent();
        intent.setAction("com.qualator.APP_LIFE_CYCLE");
        intent.putExtra("life_status", isBackground);
        sendBroadcast(intent);
    }

    private void removeActivity(Activity activity) {
        // Matches by identity. Iterating a CopyOnWriteArrayList walks a snapshot, so removing
        // inside the loop is allowed, and break stops after the first match.
        for (WeakReference<Activity> w : activityStack) {
            if (w == null) continue;
            Activity a = w.get();
            if (a != null && activity != null && a == activity) {
                activityStack.remove(w);
                broadcastActivityListChange();
                break;
            }
        }
    }

    public void killApp() {
        Process.killProcess(Process.myPid());
    }

    class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        final BaseApplication application;

        LifecycleCallbacks(BaseApplication application) {
            this.application = application;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            WeakReference<Activity> current = new WeakReference<>(activity);
            // The limit check runs before the new activity is added. With a limit of 2 and two
            // live instances, the older one is finished to make room for the third.
            enforceInstanceLimit(activity);
            application.addActivity(activity);
            // Only the first creation from zero notifies listeners, and foregroundActivity is
            // assigned only in that case and only when listeners exist.
            if (application.createCount.getAndIncrement() == 0) {
                if (!lifecycleListeners.isEmpty()) {
                    application.foregroundActivity = current;
                    for (ActivityListener listener : application.lifecycleListeners) {
                        listener.onFirstActivityCreated(activity);
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: A starts (0 to 1, foreground broadcast), B starts (1 to 2), A stops (2 to
            // 1), then B stops (1 to 0, background broadcast). Switching between the app's own
            // activities does not reach zero in the usual order, where the next start precedes the
            // previous stop.
            if (application.startCount.getAndIncrement() == 0) {
                application.broadcastLifeStatus(false);
                if (!lifecycleListeners.isEmpty()) {
                    for (ActivityListener listener : application.lifecycleListeners) {
                        listener.onAppForegrounded(activity);
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (application.startCount.decrementAndGet() == 0) {
                application.broadcastLifeStatus(true);
                if (!lifecycleListeners.isEmpty()) {
                    for (ActivityListener listener : application.lifecycleListeners) {
                        listener.onAppBackgrounded(activity);
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleanup runs in this order: the per-class instance entry, the stack entry, then
            // StrictManager, before the created count drops and may fire onLastActivityDestroyed.
            removeInstance(activity);
            application.removeActivity(activity);
            strictHelper.onActivityDestroyed(activity);
            if (application.createCount.decrementAndGet() == 0) {
                if (!lifecycleListeners.isEmpty()) {
                    for (ActivityListener listener : application.lifecycleListeners) {
                        listener.onLastActivityDestroyed(activity);
                    }
                }
            }
        }
    }

    /**
     * The oldest entry (index 0) is finished, not removed. It leaves the list only when its
     * onActivityDestroyed runs removeInstance, so the list can briefly hold limit plus one
     * entries. If the oldest reference has been cleared, nothing is finished.
     */
    private void enforceInstanceLimit(Activity activity) {
        Class<? extends Activity> clz = activity.getClass();
        if (clz.isAnnotationPresent(ActivityInstance.class)) {
            ActivityInstance instance = clz.getAnnotation(ActivityInstance.class);
            int limit = instance.instanceLimit();
            synchronized (this) {
                if (limit > 0) {
                    List<WeakReference<Activity>> activities = instancesByClass.get(clz);
                    if (activities == null) {
                        activities = new CopyOnWriteArrayList<WeakReference<Activity>>();
                        instancesByClass.put(clz, activities);
                    }
                    if (activities.size() >= limit) {
                        WeakReference<Activity> reference = activities.get(0);
                        if (reference.get() != null) {
                            reference.get().finish();
                            Log.e("BaseApplication", "activity finish because instanceLimit");
                        }
                    }
                    activities.add(new WeakReference<Activity>(activity));
                }
            }
        }
    }

    private void removeInstance(Activity activity) {
        Class<? extends Activity> clz = activity.getClass();
        // The list is read before the lock and is absent for classes with no limit, in which case
        // nothing happens.
        List<WeakReference<Activity>> activities = instancesByClass.get(clz);
        synchronized (this) {
            if (activities != null) {
                for (WeakReference<Activity> reference : activities) {
                    if (reference != null && reference.get() == activity) {
                        Log.e("BaseApplication", "activity remove because onActivityDestroyed:" + activity.getClass().getName());
                        activities.remove(reference);
                        break;
                    }
                }
            }
        }
    }

    /**
     * True only when this pid's running-process entry is named exactly like the package, the
     * default name of an app's main process; any exception yields false.
     */
    public static boolean isMainProcess(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = Process.myPid();
            for (RunningAppProcessInfo info : infoList) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callbacks for app-level transitions; each receives the activity whose lifecycle event
     * triggered the transition.
     */
    public interface ActivityListener {
        void onFirstActivityCreated(Activity activity);

        void onLastActivityDestroyed(Activity activity);

        void onAppForegrounded(Activity activity);

        void onAppBackgrounded(Activity activity);
    }
}
