/*
 * Reads the saved "crash" text, which is null when absent, and passes it to the callback on the
 * pool thread. The entry is deleted only after a callback receives it, so without one it stays
 * saved.
 */
package com.jalnelix.android.lib.ut.storage;

import android.content.Context;

final class CrashFetchRunnable implements Runnable {
    final Context context;

    final ResultCallback callback;

    CrashFetchRunnable(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        String info = CrashStorage.getPrefs(context).getString("crash", null);

        if (callback != null) {
            callback.onResult(info);
            CrashStorage.getPrefs(context).edit().remove("crash").apply();
        }
    }
}
