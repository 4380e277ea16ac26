package com.fenvolin.net.multipart;

/**
 * Told how many bytes of a form have been written, of how many.
 */
public interface ImageDialogCallback {
    void onProgress(long written, long total);
}
