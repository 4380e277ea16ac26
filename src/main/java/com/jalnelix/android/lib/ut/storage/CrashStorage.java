/*
 * Keeps crash text in the "UT_CRASH" preferences under two keys, "crash" and "last". fetchCrash
 * reads "crash" on a ThreadPool thread and calls back on that same thread. getLastCrashAsync reads
 * and removes "last" in a pooled LastCrashTask and posts the result to the main looper.
 */
package com.jalnelix.android.lib.ut.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.storage.StorageManager;
import com.jalnelix.android.lib.ut.ThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class CrashStorage {


    static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            throw new RuntimeException("the context is null");
        }

        return StorageManager.getInstance().getSharedPreferences(context, "UT_CRASH", 0, true);
    }

    /**
     * Uses commit, so it blocks until the write finishes and returns whether it succeeded.
     */
    public static boolean saveCrash(Context context, String info) {
        return getPrefs(context).edit().putString("crash", info).commit();
    }

    public static void fetchCrash(Context context, ResultCallback<String> callback) {
        ThreadPool.execute(new CrashFetchRunnable(context, callback));
    }

    static String takeLastCrash(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String lastCrash = prefs.getString("last", null);
        // Removed right after reading, so a later call yields null until saveLastCrash stores new
        // text.
        prefs.edit().remove("last").commit();
        return lastCrash;
    }

    public static Future<String> getLastCrashAsync(Context context, ResultCallback<String> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        LastCrashTask task = new LastCrashTask(context, callback, handler);
        return submit(task);
    }

    static <T> void postCallback(final T result, final ResultCallback<T> callback, Handler handler) {
        if (callback != null && handler != null) {
            handler.post(new LastCrashResultRunnable(callback, result));
        }
    }

    private static <T> Future<T> submit(Callable<T> callable) {
        return ThreadPool.submit(callable);
    }

    /**
     * apply writes asynchronously and gives no result.
     */
    public static void saveLastCrash(Context context, String info) {
        getPrefs(context).edit().putString("last", info).apply();
    }
}
