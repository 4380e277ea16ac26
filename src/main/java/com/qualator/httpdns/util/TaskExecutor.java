/*
 * Hands every task to one shared cached pool, which reuses idle threads and starts a new one
 * whenever none is free.
 */
package com.qualator.httpdns.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the dns module's background work.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
