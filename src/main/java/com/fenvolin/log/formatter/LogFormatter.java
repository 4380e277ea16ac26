package com.fenvolin.log.formatter;

import com.fenvolin.lib.log.LogBean;

/**
 * Turns a log entry into the text an appender writes.
 */
public interface LogFormatter {
    /**
     * Returns the exact text the appender writes for this entry.
     */
    String format(LogBean log);
}
