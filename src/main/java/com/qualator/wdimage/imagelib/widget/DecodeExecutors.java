/*
 * Lazily builds one fixed-size pool of daemon threads for region decoding and returns that same
 * pool to every caller.
 */
package com.qualator.wdimage.imagelib.widget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads that decode image regions (tiles), shared by all region decoders.
 */
public final class DecodeExecutors {

    /**
     * The processor count clamped to 2..4: one core gives 2, three give 3, eight give 4.
     */
    private static final int THREADS = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
    private static volatile ExecutorService executor;

    private DecodeExecutors() {
    }

    public static ExecutorService getExecutor() {
        // Double-checked locking; the volatile field makes a pool built on one thread fully
        // visible to the others.
        if (executor == null) {
            synchronized (DecodeExecutors.class) {
                if (executor == null) {
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), r -> {
                                Thread thread = new Thread(r, "region-decode");
                                thread.setDaemon(true);
                                return thread;
                            });
                    // Even core threads stop after 30 idle seconds; the queue is unbounded, so the
                    // pool never grows past THREADS.
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }
}
