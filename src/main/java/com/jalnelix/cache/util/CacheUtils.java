package com.jalnelix.cache.util;

import android.content.Context;

import com.jalnelix.a.a.key.KeyGenerator;
import com.jalnelix.a.a.key.Md5KeyGenerator;

import java.io.File;

/**
 * Helpers of the disk cache.
 */
public final class CacheUtils {

    /**
     * One shared instance for all caches.
     */
    private static final KeyGenerator KEY_GENERATOR = new Md5KeyGenerator();

    private CacheUtils() {
    }

    /** Turns cache keys into file-safe names. */
    public static KeyGenerator getKeyGenerator() {
        return KEY_GENERATOR;
    }

    /** versionCode of the app (1 when it can't be read); a new version starts an empty cache. */
    public static int getAppVersion(Context context) {
        try {
            // DiskLruCache.open empties the folder when this number changes.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // On failure, 1 is used, so every failed read still gives the same version.
            return 1;
        }
    }

    /** The folder of the named cache inside the app's (external, else internal) cache folder. */
    public static File getCacheDirectory(Context context, String name) {
        // External storage can be unavailable, giving null; the internal cache folder is used
        // instead.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name == null ? "cache" : name);
        // The result is ignored, so the folder can still be missing afterwards.
        dir.mkdirs();
        return dir;
    }
}
