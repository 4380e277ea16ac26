/*
 * Picks the disk-cache directory. The app's external cache is used when external storage is
 * mounted or non-removable and the external storage root has more than 100 MB free. In every other
 * case, including any exception, the internal cache directory is used.
 */
package com.qualator.wdimage.imagelib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.facebook.common.internal.Preconditions;

import java.io.File;

/**
 * 存储工具
 */

public class StorageUtils {

    /**
     * Choose the base dir that is used for diskcache.
     */
    public static File getDiskCacheDir(Context context) {
        context = Preconditions.checkNotNull(context).getApplicationContext();
        File baseDir;
        try {
            // Either condition is enough: mounted storage, or storage built into the device.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                // getAvailableSpaceMb measures the external storage root, not the cache directory
                // itself; its -1 result fails this test.
                if (getAvailableSpaceMb() > 100 && context.getExternalCacheDir() != null) {
                    baseDir = context.getExternalCacheDir();
                } else {
                    baseDir = context.getCacheDir();
                }
            } else {
                baseDir = context.getCacheDir();
            }
        } catch (Exception e) {
            // Exceptions from any storage query fall back to the internal cache directory.
            baseDir = context.getCacheDir();
        }
        return baseDir;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getAvailableSpaceMb() {
        // Stays -1 below API 18, when the directory is missing, or on any exception.
        long memoryMb = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                File path = Environment.getExternalStorageDirectory();
                if (path != null && path.exists() && path.isDirectory()) {
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSizeLong();
                    // Free bytes divided by 1024 twice, e.g. 1,000,000 blocks of 4096 bytes give
                    // 3906 MB.
                    memoryMb = stat.getAvailableBlocksLong() * blockSize / 1024 / 1024;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return memoryMb;
    }
}
