/*
 * Callbacks for a download starting, its progress as an int, and an error with a code and message.
 */
package com.jalnelix.wdupdate.lib.download;

public interface DownloadCallback {

    void onStart();

    void onProgress(int progress);

    void onError(int code, String message);

}
