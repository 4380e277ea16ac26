/*
 * Runs submitted tasks on at most three named daemon threads; extra tasks wait in an unbounded
 * queue and start in submission order.
 */
package com.fenvolin.download.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs downloads on a few background threads, queued in order.
 */
public class DownloadExecutor {

    private static final int THREADS = 3;
    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService pool;

    public DownloadExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    // Names run download-1, download-2, and so on, and keep counting as idle
                    // threads are replaced.
                    Thread thread = new Thread(r, "download-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
        // Lets even the core threads exit after 30 s idle, so an idle executor holds no threads.
        executor.allowCoreThreadTimeOut(true);
        pool = executor;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
