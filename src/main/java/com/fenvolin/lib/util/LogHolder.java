/*
 * Holds the logger tagged "kdutil" that FileIoUtils and ProcessUtils share through getLog, and
 * builds a cached thread pool when the class loads.
 */
package com.fenvolin.lib.util;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * log提供者
 *
 */
public final class LogHolder {

    private static TagLogger      log      = LoggerFactory.getLogger("kdutil");
    @SuppressWarnings("unused")
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Because the method is protected in a final class, only classes in this package can call it.
     */
    protected static TagLogger getLog() {
        return log;
    }

}
