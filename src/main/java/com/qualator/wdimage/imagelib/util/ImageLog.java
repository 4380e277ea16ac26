/*
 * Wraps android.util.Log so that info and error output appears only while ImageCenter reports
 * debug mode. The flag is read on every call, so switching modes takes effect at once. The
 * one-argument overloads log under the tag "MyLogger".
 */
package com.qualator.wdimage.imagelib.util;

import android.util.Log;

import com.qualator.wdimage.imagelib.ImageCenter;

/**
 * 图片库的log类，统一管理log方面的输出
 */
public class ImageLog {

    /**
     * 仅在调试模式下输出 info log
     */
    public static void info(String TAG, String msg) {
        if (ImageCenter.getInstance().isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String msg) {
        info("MyLogger", msg);
    }

    /**
     * 对外发布版本不输出错误log
     */
    public static void error(String TAG, String msg) {
        if (ImageCenter.getInstance().isDebug()) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg) {
        error("MyLogger", msg);
    }

}
