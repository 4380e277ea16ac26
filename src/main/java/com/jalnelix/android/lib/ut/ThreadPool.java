/*
 * Shares one fixed-size executor across the library for background work such as InfoDirTask.
 */
package com.jalnelix.android.lib.ut;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {

    private static final ExecutorService executor = Executors.newFixedThreadPool(defaultPoolSize());

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    public static <T> Future<T> submit(Callable callable) {
        return executor.submit(callable);
    }

    private static int defaultPoolSize() {
        int maxSize = 8;
        return capPoolSize(maxSize);
    }

    private static int capPoolSize(int cap) {
        // Uses twice the processor count plus one, capped at 8: 2 cores give 5, and 4 cores give
        // 9, which is cut to 8.
        int suggestCount = (Runtime.getRuntime().availableProcessors()) * 2 + 1;
        return (suggestCount <= cap) ? suggestCount : cap;
    }
}
