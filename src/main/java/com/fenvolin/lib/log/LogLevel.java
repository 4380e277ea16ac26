package com.fenvolin.lib.log;

/**
 * Severity of a log entry.
 */
public enum LogLevel {
    /**
     * Declared from least to most severe, so ordinal order follows severity.
     */
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

    /** The name used in formatted output. */
    public String getName() {
        return name();
    }
}
