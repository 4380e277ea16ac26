/*
 * Process-wide entry point for hybrid resources: it maps an environment to a cache directory,
 * keeps the registered resource matchers and starts background installation and manifest loading.
 * start queues InstallerTask and then ManifestLoadTask on one single-thread executor, so manifests
 * are scanned only after bundle extraction has finished. Both tasks call back into getInstance to
 * resolve cache paths.
 */
package com.qualator.phoenix;

import android.app.Application;
import android.util.SparseArray;

import com.fenvolin.env.EnvController;
import com.qualator.phoenix.matcher.DefaultResourceMatcher;
import com.qualator.phoenix.matcher.ImageResourceMatcher;
import com.qualator.phoenix.matcher.ResourceMatcher;
import com.qualator.phoenix.update.WebAppUpdateManager;

import java.io.File;

public class PhoenixManager {

    private static PhoenixManager instance;

    Application application;

    private SparseArray<ResourceMatcher> handlers = new SparseArray<ResourceMatcher>();

    private PhoenixManager(Application application) {
        this.application = application;
        this.addHandler(new ImageResourceMatcher());
    }

    /**
     * Only the first call's Application is kept; later arguments are ignored once the instance
     * exists.
     */
    public static PhoenixManager getInstance(Application application) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (PhoenixManager.class) {
                if (instance == null) {
                    instance = new PhoenixManager(application);
                }
            }
        }
        return instance;
    }

    public String getCurrentCachePath() {
        EnvController.Env env = null;
        try {
            env = EnvController.getInstance().getEnv();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed or null environment lookup falls back to OnLine, which maps to the release
        // directory.
        if (env == null) {
            env = EnvController.Env.OnLine;
        }
        return buildCachePath(env);
    }

    public String getCachePath(EnvController.Env env) {
        return buildCachePath(env);
    }

    private String buildCachePath(EnvController.Env env){
        String envAppend = "release";
        // Pre maps to pre, Daily to daily, and every other environment, OnLine included, to
        // release.
        switch (env) {
            case Pre:
                envAppend = "pre";
                break;
            case Daily:
                envAppend = "daily";
                break;
            default:
                break;
        }
        // The external cache is preferred, with the internal cache as fallback, and the method
        // returns null if both are null. For example, external cache X with Env.Pre gives
        // X/wapp/pre, and each level is created separately because mkdir makes only one directory.
        File cacheDir = application.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = application.getCacheDir();
        }
        if (cacheDir != null) {
            String path = cacheDir.getPath() + File.separator + "wapp";
            File wappDir = new File(path);
            if (!wappDir.exists()) {
                wappDir.mkdir();
            }
            path += File.separator + envAppend;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            return path;
        }
        return null;
    }

    /**
     * return the default loader.
     *
     * @return loader
     */
    public ResourceMatcher createDefaultLoader() {
        return new DefaultResourceMatcher();
    }

    public SparseArray<ResourceMatcher> getHandlers() {
        return handlers;
    }

    public void addHandler(ResourceMatcher handler) {
        // Keys are the current count, so matchers sit at keys 0, 1, 2 in insertion order; the
        // constructor's ImageResourceMatcher takes key 0.
        handlers.put(handlers.size(), handler);
    }

    public void start() {
        // The single thread runs the queued tasks one at a time, in submission order.
        java.util.concurrent.Executor manager = java.util.concurrent.Executors.newSingleThreadExecutor();
        manager.execute(new InstallerTask(this));
        // Runs on the calling thread while the executor may already be installing bundles.
        WebAppUpdateManager.init();
        manager.execute(new ManifestLoadTask(this));
    }
}
