/*
 * Wraps the platform call for the external storage root, which the external cuid store uses to
 * build its file path.
 */
package com.fenvolin.lib.util;

import android.os.Environment;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;

import java.io.File;

/**
 *
 * 存储工具类
 *
 */
public final class StorageUtils {

    private static final TagLogger log = LoggerFactory.getLogger("StorageUtils");

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }
}
