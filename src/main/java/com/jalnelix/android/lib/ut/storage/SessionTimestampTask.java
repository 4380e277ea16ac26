/*
 * Reads the saved session timestamp, 0 when absent, through the application context and posts it
 * to the callback through the Handler. It then clears the entry through the original context, so a
 * later read returns 0 unless a new timestamp was saved. The same value is the Future's result.
 */
package com.jalnelix.android.lib.ut.storage;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Callable;

final class SessionTimestampTask implements Callable<Long> {

    final Context appContext;

    final ResultCallback<Long> callback;

    final Handler handler;

    final Context context;

    SessionTimestampTask(Context appContext, ResultCallback<Long> callback, Handler handler, Context context) {
        this.appContext = appContext;
        this.callback = callback;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public Long call() throws Exception{
        long timestamp = StatStorage.getLong(appContext, "session_timestamp");
        StatStorage.postCallback(timestamp, callback, handler);
        StatStorage.clearSessionTimestamp(context);
        return timestamp;
    }
}
