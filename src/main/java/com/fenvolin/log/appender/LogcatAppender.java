/*
 * Sends each log entry to Android's system log, picking Log.v, d, i, w or e from its level and
 * using the entry's tag, or the app name when that tag is empty.
 */
package com.fenvolin.log.appender;

import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.lib.log.LogBean;
import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.LogLevel;
import com.fenvolin.lib.log.LogUtil;

/**
 * 向操作系统日志输出Log日志，观察对象为Logcat
 *
 */
public class LogcatAppender extends LogAppender {
    /**
     * Read once when the class loads, so a later change to the app name does not reach this tag.
     */
    private final static String defaultTag = LogConfig.getAppName();

    public LogcatAppender(String tag) {
        super(tag);
    }

    @Override
    protected void doAppend(LogBean log, String message) {
        if (log == null) {
            LogUtil.error("log is null so can't output");
            return;
        }

        String tag = defaultTag;
        if (!TextUtils.isEmpty(log.tag))
            tag = log.tag;

        // A level other than these five produces no output.
        if (log.level.equals(LogLevel.VERBOSE)) {
            Log.v(tag, message);
        } else if (log.level.equals(LogLevel.DEBUG)) {
            Log.d(tag, message);
        } else if (log.level.equals(LogLevel.INFO)) {
            Log.i(tag, message);
        } else if (log.level.equals(LogLevel.WARN)) {
            Log.w(tag, message);
        } else if (log.level.equals(LogLevel.ERROR)) {
            Log.e(tag, message);
        }
    }

}
