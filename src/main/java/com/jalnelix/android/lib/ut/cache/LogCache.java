/*
 * Singleton front for the log database. Each public method wraps its work in a task and queues it
 * on a static pool of two threads, so callers do not wait, and two tasks may run at once or finish
 * out of order. Results from loadLogs come back only through the callback.
 */
package com.jalnelix.android.lib.ut.cache;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogCache {
    public interface LogCallback<T> {
        void onLogsLoaded(List<T> logs);
    }

    private static final ExecutorService executor;

    Context context;

    static {
        executor = Executors.newFixedThreadPool(2);
    }
    private LogCache(Context context) {
        this.context = context.getApplicationContext();
    }
    private static volatile LogCache instance;
    /**
     * The first call's application context is kept; later calls ignore their argument.
     */
    public static LogCache getInstance(Context context) {
        if (instance == null) {
            synchronized (LogCache.class) {
                if (instance == null) {
                    instance = new LogCache(context);
                }
            }
        }
        return instance;
    }

    public void loadLogs(int limitCount, LogCallback<LogEntries.Entry> callback) {
        if (callback != null) {
            String[] args = new String[]{String.valueOf(limitCount)};
            executor.execute(new LoadLogsTask(this, args, callback));
        }
    }

    public void deleteOlderThan(long period) {
        final long deadline = System.currentTimeMillis() - period;
        // A period longer than the current time gives a negative deadline, and the call then does
        // nothing; for example, period 2000 at time 1000 gives -1000.
        if (deadline >= 0) {
            executor.execute(new DeleteOlderTask(this, deadline));
        }
    }

    public void insertLog(String content) {
        if (content != null) {
            executor.execute(new InsertLogTask(this, content));
        }
    }

    public void deleteLog(long id) {
        executor.execute(new DeleteLogTask(this, id));
    }
}
