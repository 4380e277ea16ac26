package com.jalnelix.wdupdate.lib.download.task;

/**
 * Receives a DownloadTask to act on.
 */
public interface ResultCallback {

    void onResult(DownloadTask status);

}
