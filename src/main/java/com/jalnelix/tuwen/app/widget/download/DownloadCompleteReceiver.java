/*
 * Wakes the download poller: when the download-complete broadcast that LucDownloadManager
 * registers for arrives, the shared DownloadStateUpdater is posted to the polling handler with no
 * delay.
 */
package com.jalnelix.tuwen.app.widget.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {

    final LucDownloadManager manager;

    DownloadCompleteReceiver(LucDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.updateDownloadStateHandler.post(manager.updateDownloadStateRunnable);
    }
}
