/*
 * Provides two process-wide executors, each created on first use: a thread pool for background
 * work and a main-thread executor that posts tasks to the main looper. Both public methods hand
 * the task over without waiting for it to run.
 */
package com.qualator.upload.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程调度
 */
public class TaskExecutor {

    private static ExecutorService backgroundExecutor = null;

    private static MainThreadExecutor mainExecutor = null;

    static class MainThreadExecutor implements Executor {
      /**
       * Bound to the main looper, so every posted task runs on the main thread.
       */
      private final Handler handler = new Handler(Looper.getMainLooper());

      @Override public void execute(Runnable r) {
        handler.post(r);
      }
    }

    public static void executeInBackground(Runnable task) {
        initBackgroundExecutor();
        backgroundExecutor.execute(task);
    }

    public static void executeOnMainThread(Runnable task) {
        initMainExecutor();
        mainExecutor.execute(task);
    }

    private static void initMainExecutor() {
        if (mainExecutor == null){
            mainExecutor = new MainThreadExecutor();
        }
    }

    private static void initBackgroundExecutor() {
        if(backgroundExecutor == null) {
            // Five core threads and ten at most, with idle extra threads kept for 60 seconds.
            // Because the queue is unbounded, tasks that arrive while five threads are busy wait
            // in it rather than start new threads.
            backgroundExecutor = new ThreadPoolExecutor(5, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    Executors.defaultThreadFactory());
        }
    }
}
