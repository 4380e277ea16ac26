/*
 * Application class that, in the main process only, records itself as the static instance and
 * passes AppInitializer to LaunchOptimizer with SplashActivity. Library setup arrives later
 * through initLibraries.
 */
package com.jalnelix.tuwen.app;

import android.content.ComponentCallbacks2;

import com.fenvolin.compat.KDApplication;
import com.jalnelix.optimize.launch.LaunchOptimizer;
import com.jalnelix.tuwen.ui.activity.SplashActivity;
import com.qualator.wdimage.imagelib.util.ImageCacheUtil;

/**
 * 初始化工作由AppInitializer完成
 */

public class TuWenApp extends KDApplication {

    /**
     * Stays null in non-main processes, so getInstance returns null there.
     */
    private static TuWenApp instance = null;

    public static TuWenApp getInstance() {
        return instance;
    }

    @Override
    public boolean isCompatEnabled() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // App启动优化
        boolean mainProcess = isMainProcess(this);
        if (mainProcess) {
            instance = this;
            LaunchOptimizer.getInstance().with(this)
                    .setDebug(false)
                    .launch(AppInitializer.getInstance(), SplashActivity.class);
        }
    }

    /**
     * Called from AppInitializer.onLaunchStart; repeat calls return early once init has completed.
     */
    public void initLibraries() {
        AppInitializer.getInstance().init(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the most severe trim level clears the image memory cache; lighter levels keep it.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            ImageCacheUtil.getInstance().clearMemoryCache();
        }
    }
}
