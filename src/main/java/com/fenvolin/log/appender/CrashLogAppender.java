/*
 * Rolling file appender for crash logs: files carry the "crashlog" prefix, every message goes to
 * disk as soon as it is appended, and new files are named from month, day, hour, minute and
 * second, so a file started at 14:05:09 on 3 March is crashlog_03_03_14_05_09.
 */
package com.fenvolin.log.appender;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存Crash日志
 */
public class CrashLogAppender extends RollingFileLogAppender {
    public CrashLogAppender(String tag) {
        super(tag);
    }

    @Override
    protected String getFilePrefix() {
        return "crashlog";
    }

    @Override
    protected boolean shouldFlushImmediately() {
        return true;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected String newLogFilePath() {
        DateFormat dateFormat = new SimpleDateFormat("MM_dd_HH_mm_ss");
        return getLogDirectory() + File.separator + "crashlog_" + dateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public boolean isBuffered() {
        // Reports that nothing is held back, matching the immediate flush above.
        return false;
    }
}
