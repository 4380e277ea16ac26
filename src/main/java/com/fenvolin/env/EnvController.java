/*
 * Keeps a three-valued environment persisted under the preference key "current_en" and applies a
 * matching app locale on each change. setEnv turns the enum into its name, initEnv defaults an
 * empty name to "OnLine", applies the locale, then stores the name; getEnv reads it back and
 * parses it. All of them share the Context set by init and use SharedPrefsHelper's context-free
 * calls while it is null.
 */
package com.fenvolin.env;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.fenvolin.ApplicationHolder;
import com.fenvolin.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <strong>环境控制器</strong>
 */
public class EnvController {
    private static Context context;
    /**
     * Index-aligned with Env and used as the stored names: OnLine, Pre and Daily sit at positions
     * 0, 1 and 2.
     */
    public static final String[] envNames = {"OnLine", "Pre", "Daily"};
    public enum Env {
        OnLine,Pre,Daily
    }

    private List<Object> listeners = new ArrayList<>();

    private static class SingletonHolder{
        private static EnvController instance = new EnvController();
    }

    private EnvController() {}

    /**
     * 获取单例实例
     */
    public static EnvController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The application context is preferred so the static field holds no Activity; the passed
     * context is the fallback only if that is null.
     */
    public static EnvController init(Context appContext) {
        context = appContext.getApplicationContext();
        if (context == null) {
            context = appContext;
        }
        return SingletonHolder.instance;
    }

    public void resetToOnline() {
        setEnv(Env.OnLine);
    }
    /**
     * 初始化/切换环境
     */
    private boolean initEnv(String env) {
        if (TextUtils.isEmpty(env)) {
            env = envNames[0];
        }
        Log.e("EnvController", "initEnv " + env);
        String now;
        if (context != null) {
            now = SharedPrefsHelper.getStringWithContext(context, "current_en", env);
        } else {
            now = SharedPrefsHelper.getString("current_en", env);
        }
        now = env;
        // The locale is applied before the name is stored; applyLocale catches its own errors, so
        // the name is still persisted if the locale update fails.
        applyLocale(now);
        if (context != null) {
            SharedPrefsHelper.putStringWithContext(context, "current_en", now);
        } else {
            SharedPrefsHelper.putString("current_en", now);
        }
        return true;
    }

    /**
     * 切换环境
     */
    public void setEnv(Env env) {
        initEnv(nameOf(env));
    }

    /**
     * 获取当前环境
     */
    public Env getEnv() {
        String env = context != null ? SharedPrefsHelper.getStringWithContext(context, "current_en", envNames[0]) : SharedPrefsHelper.getString("current_en", envNames[0]);
        return parseEnv(env);
    }

    /**
     * Edits the application Resources' Configuration in place and pushes it through context's
     * Resources; context is filled from ApplicationHolder first when init was never called.
     */
    private void applyLocale(String env) {
        try {
            if (context == null) {
                context = ApplicationHolder.getApplication();
            }
            // On API levels above 23 a WebView is created and destroyed before the configuration
            // change; a failure there is only logged.
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    WebView webView = new WebView(context);
                    webView.destroy();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            Configuration cfg = ApplicationHolder.getApplication().getResources().getConfiguration();
            Locale locale = toLocale(env);
            // setLocale exists only from API 17; older levels assign the public locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cfg.setLocale(locale);
            } else {
                cfg.locale = locale;
            }
            if (context != null) {
                context.getResources().updateConfiguration(cfg, context.getResources().getDisplayMetrics());
            } else {
                ApplicationHolder.getApplication().getResources().updateConfiguration(cfg, ApplicationHolder.getApplication().getResources().getDisplayMetrics());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Unknown or null names, e.g. "daily" in a different case, fall back to OnLine.
     */
    private Env parseEnv(String env) {
        if (TextUtils.equals(envNames[0], env)) {
            return Env.OnLine;
        } else if (TextUtils.equals(envNames[1], env)) {
            return Env.Pre;
        } else if (TextUtils.equals(envNames[2], env)) {
            return Env.Daily;
        } else {
            return Env.OnLine;
        }
    }

    /**
     * Example: "Pre" gives Locale.ENGLISH and "Daily" gives Locale.TAIWAN, while "OnLine" or any
     * other value gives the device default.
     */
    public static Locale toLocale(String env) {
        if (TextUtils.equals(envNames[0], env)) {
            return Locale.getDefault();
        } else if (TextUtils.equals(envNames[1], env)) {
            return Locale.ENGLISH;
        } else if (TextUtils.equals(envNames[2], env)) {
            return Locale.TAIWAN;
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * A null Env reaches the final branch and yields "OnLine".
     */
    public static String nameOf(Env env) {
        if (env == Env.OnLine) {
            return envNames[0];
        } else if (env == Env.Pre) {
            return envNames[1];
        } else if (env == Env.Daily) {
            return envNames[2];
        } else {
            return envNames[0];
        }
    }
}
