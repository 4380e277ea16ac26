package com.jalnelix.wdupdate.lib.download.task;

/**
 * Receives the download task (its builder) to act on.
 */
public interface ResultCallback {

    void onResult(DownloadTaskBuilder status);

}
