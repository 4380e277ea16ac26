package com.fenvolin.log.filter;

import com.fenvolin.lib.log.LogBean;

/**
 * Decides which entries an appender drops.
 */
public interface LogFilter {
    /** True to drop the entry. */
    boolean shouldFilter(LogBean log);
}
