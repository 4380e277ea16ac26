/*
 * Rolls file output: the first file in the log directory whose name starts with the prefix and an
 * underscore and that is under 5 MB is reused, otherwise a new timestamped path is returned.
 */
package com.fenvolin.log.appender;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RollingFileLogAppender extends FileLogAppender {
    public RollingFileLogAppender(String tag) {
        super(tag);
    }

    @Override
    protected String getLogFilePath() {
        File directory = new File(getLogDirectory());
        // listFiles gives null when the directory is missing, which also leads to a new file path.
        File[] files = directory.listFiles();

        if (files == null || files.length == 0) {
            return newLogFilePath();
        } else {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                // listFiles order is not fixed, so when several files qualify, which one is reused
                // is not fixed either.
                if (file.getName().startsWith(getFilePrefix() + "_")) {
                    // 1024 * 1024 * 5 is 5,242,880 bytes; a file at or above this size is skipped.
                    if (file.length() >= 1024 * 1024 * 5) {
                        continue;
                    }
                    return file.getAbsolutePath();
                }
            }

            return newLogFilePath();
        }
    }

    protected String getFilePrefix() {
        return "applog";
    }

    @SuppressLint("SimpleDateFormat")
    protected String newLogFilePath() {
        DateFormat dateFormat = new SimpleDateFormat("MM_dd_HH_mm_ss");
        // Second-level timestamps without a year, e.g. applog_03_03_14_05_09; CrashLogAppender
        // overrides both this and the prefix.
        return getLogDirectory() + File.separator + "applog_" + dateFormat.format(new Date(System.currentTimeMillis()));
    }
}
