/*
 * Pooled task that takes the "last" crash text, which CrashStorage removes as it reads. It posts
 * the text to the callback through the Handler and also returns it as the Future's value.
 */
package com.jalnelix.android.lib.ut.storage;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Callable;

final class LastCrashTask implements Callable<String> {
    final Context context;

    final ResultCallback callback;

    final Handler handler;

    LastCrashTask(Context context, ResultCallback callback, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public String call() throws Exception {
        String lastCrash = CrashStorage.takeLastCrash(context);
        CrashStorage.postCallback(lastCrash, callback, handler);

        return lastCrash;
    }
}
