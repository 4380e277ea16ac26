package com.fenvolin.lib.log;

/**
 * Where a log entry was made, and the throwable logged with it (or null).
 */
public class ThrowableBean {

    public final Throwable throwable;
    public final String callerClass;

    public ThrowableBean(StackTraceElement caller, Throwable throwable) {
        this.throwable = throwable;
        // Only the caller's class name is kept; a null caller gives null.
        this.callerClass = caller == null ? null : caller.getClassName();
    }
}
