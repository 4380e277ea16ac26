/*
 * Writes log messages to logcat in pieces of at most 4000 characters. log passes the instance's
 * logLevel to printLog, which maps every level except warn to debug, appends any throwable's stack
 * trace, and prints each line separately.
 */
package com.jalnelix.android.lib.adapter;

import android.util.Log;

import com.jalnelix.android.lib.adaptee.Logger;

/**
 * log printer for Android logcat
 */
public final class LogcatLogger implements Logger
{
    /**
     * These match android.util.Log's DEBUG and WARN priority values, so they can go straight to
     * Log.println.
     */
    private final static int LOG_LEVEL_DEBUG = 3;
    private final static int LOG_LEVEL_WARN = 5;

    int logLevel = LOG_LEVEL_DEBUG;

    @Override
    public void log(String tag, String message)
    {
        printLog(logLevel, tag, message, null);
    }

    public void printLog(int level, String t, String content, Throwable throwable)
    {
        int priority = level == LOG_LEVEL_WARN ? LOG_LEVEL_WARN : LOG_LEVEL_DEBUG;
        String tag = t;
        String message = content;
        if (throwable != null)
        {
            message += "\n" + Log.getStackTraceString(throwable);
        }
        while (true)
        {

            int i = 4000;
            int length = message.length();
            // split by line, and each line into chunks of at most 4000 chars
            for (int offset = 0; offset < length; offset = i + 1)
            {
                int newLine = message.indexOf(10, offset);
                if (newLine == -1)
                {
                    newLine = length;
                }
                while (true)
                {
                    // Example: a 9000-character line with no newline prints chunks 0-4000,
                    // 4000-8000 and 8000-9000; the newline itself is skipped when offset moves to
                    // i + 1.
                    i = Math.min(newLine, offset + 4000);
                    Log.println(priority, tag, message.substring(offset, i));
                    if (i >= newLine)
                    {
                        break;
                    }
                    offset = i;
                }
            }
            return;
        }
    }

}
