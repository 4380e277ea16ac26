package com.qualator.share.util;

import android.content.Context;

import java.io.File;

/**
 * Where the share module keeps its files.
 */
public final class ShareStorage {

    private ShareStorage() {
    }

    /** The app's external cache folder, or its internal one when there is none. */
    public static String getCacheDir() {
        Context context = ShareUtil.getAppContext();
        File dir = context.getExternalCacheDir();
        // External cache is null when shared storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
