package com.jalnelix.tuwen.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A shared pool for background work such as media processing, one thread per core.
 */
public class ThreadUtils {
    /**
     * At least two threads, even on one core.
     */
    private static final int THREADS = Math.max(2, Runtime.getRuntime().availableProcessors());
    /**
     * The queue is unbounded, so the pool never grows past THREADS and never rejects work.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    static {
        // Idle threads, core ones too, end after 30 seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    public static Executor getExecutor() {
        return executor;
    }
}
