/*
 * Runs on the main thread for one LogCache entry posted by UtManager.scheduleRecords, and starts
 * an UploadTask for that entry only while the device is on Wi-Fi.
 */
package com.jalnelix.android.lib.ut;

import com.jalnelix.android.lib.ut.cache.LogEntries;
import com.jalnelix.android.lib.ut.util.NetworkUtils;

class DelayedUpload implements Runnable {

    final UtManager owner;
    final LogEntries.Entry entry;

    DelayedUpload(UtManager owner, LogEntries.Entry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override public void run() {
        boolean available = NetworkUtils.isWifi(owner.appContext);
        // Off Wi-Fi the entry is not uploaded in this run, and any other pending post of this same
        // runnable is removed.
        if (!available) {
            owner.mainHandler.removeCallbacks(this);
            return;
        }
        new UploadTask(owner, entry).execute();
    }

}
