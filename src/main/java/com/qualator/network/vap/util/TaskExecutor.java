/*
 * Runs work either on a shared background thread pool or on the main thread through a Handler
 * bound to the main Looper. Each executor is created lazily on first use and then reused by every
 * later call.
 */
package com.qualator.network.vap.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * Made on the first runInBackground call and kept for the process's lifetime.
     */
    private static ExecutorService threadPool = null;

    /**
     * Made on the first runOnMainThread call.
     */
    private static MainThreadExecutor mainExecutor = null;

    /**
     * Queues the task on the pool and returns at once; tasks run in no fixed order relative to
     * each other.
     */
    public static void runInBackground(Runnable backgroundRunnable) {
        ensureThreadPool();
        threadPool.execute(backgroundRunnable);
    }

    /**
     * Posts the task to the main thread's message queue, so it runs later even when called from
     * the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        ensureMainExecutor();
        mainExecutor.execute(runnable);
    }

    private static void ensureMainExecutor() {
        if (mainExecutor == null) {
            mainExecutor = new MainThreadExecutor();
        }
    }

    private static void ensureThreadPool() {
        if (threadPool == null) {
            // Five core threads and at most ten, with idle extra threads ending after 60 seconds.
            // Because the queue has no bound, tasks wait in the queue once five threads are busy
            // instead of starting threads up to the maximum.
            threadPool = new ThreadPoolExecutor(
                    5,
                    10,
                    60,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    Executors.defaultThreadFactory());
        }
    }

    /**
     * An Executor adapter that sends each command to the main Looper's Handler.
     */
    static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

}
