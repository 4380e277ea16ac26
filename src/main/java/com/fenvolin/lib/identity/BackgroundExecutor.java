/*
 * Runs submitted tasks one at a time, in submission order, on a single shared background thread.
 */
package com.fenvolin.lib.identity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
