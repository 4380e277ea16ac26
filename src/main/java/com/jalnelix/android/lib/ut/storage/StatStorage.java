/*
 * Stores the analytics configuration, the session timestamp and a user value in the "UT_CONF"
 * preferences obtained from StorageManager. The configuration is saved as JSON under appkey,
 * traceCrash and enable and rebuilt from the same keys. The session timestamp is written by
 * saveSessionTimestamp and read off the main thread by SessionTimestampTask through ThreadPool.
 * CallbackRunnable then posts the value back to the main thread, and the task clears it.
 */
package com.jalnelix.android.lib.ut.storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.storage.StorageManager;
import com.jalnelix.android.lib.ut.StatConfiguration;
import com.jalnelix.android.lib.ut.ThreadPool;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class StatStorage {

    /**
     * Returns null when the application is null or the saved text is not valid JSON; when nothing
     * is saved, getString yields an empty string, which JSONObject rejects. Missing keys read as
     * "" for appkey and false for the two flags.
     */
    public static StatConfiguration loadConfiguration(Application application) {
        StatConfiguration configuration = null;
        if (application != null) {

            String json = getString(application, "conf");

            try {
                JSONObject root = new JSONObject(json);
                configuration = new StatConfiguration.Builder(application)
                        .setAppKey(root.optString("appkey"))
                        .setTraceCrash(root.optBoolean("traceCrash"))
                        .setEnable(root.optBoolean("enable"))
                        .build();
            } catch (JSONException e) {
                WDUT.logger.error(e.getMessage(), e);
            }
        }

        return configuration;
    }

    private static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void clearSessionTimestamp(Context context) {
        getPrefs(context).edit().remove("session_timestamp").apply();
    }

    public static void clearUser(Context context) {
        getPrefs(context).edit().remove("user").apply();
    }

    /**
     * Returns null without ever calling the callback when the context is null. The callback is
     * posted to the main looper.
     */
    public static Future<Long> getSessionTimestampAsync(Context context, ResultCallback<Long> callback) {
        if (context == null) {
            return null;
        }
        Context application = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        SessionTimestampTask task = new SessionTimestampTask(application, callback, handler,context);
        return submit(task);
    }

    /**
     * Gives 0 when the key is absent, and SessionTimestampTask passes that on unchanged.
     */
    static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    private static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key,value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void saveSessionTimestamp(Context context,  long timestamp) {
        putLong(context,"session_timestamp", timestamp);
    }

    /**
     * Writes only when the configuration is tied to an application; the keys match what
     * loadConfiguration reads, so the three values round-trip.
     */
    public static void saveConfiguration(StatConfiguration configuration) {
        if (configuration == null || configuration.application == null) {
            return;
        }
        JSONObject root = new JSONObject();

        try {
            root.put("appkey", configuration.appKey)
                    .put("traceCrash", configuration.traceCrash)
                    .put("enable", configuration.enable);

            putString(configuration.application, "conf", root.toString());
        } catch (JSONException e) {
            WDUT.logger.error(e.getMessage(), e);
        }

    }

    /**
     * Throws rather than returning null for a null context, so every caller except the
     * null-guarded ones fails fast.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            throw new RuntimeException("the context is null");
        }
        return StorageManager.getInstance().getSharedPreferences(context, "UT_CONF", 0, true);
    }

    /**
     * Does nothing when the callback or the handler is null; the task still clears the timestamp
     * and returns it through the Future.
     */
    static <T> void postCallback(final T result, final ResultCallback<T> callback, Handler handler) {
        if (callback != null && handler != null) {
            handler.post(new CallbackRunnable(callback, result));
        }
    }

    private static <T> Future<T> submit(Callable<T> callable) {
        return ThreadPool.submit(callable);
    }

    /**
     * Null when no user has been saved or after clearUser.
     */
    public static String getUser(Context context) {
        return getPrefs(context).getString("user", null);
    }

    public static void saveUser(Context context, String user) {
       getPrefs(context).edit().putString("user", user).apply();
    }
}
