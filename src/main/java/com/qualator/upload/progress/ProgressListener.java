/*
 * Callback that receives each Progress snapshot reported while an upload body is written.
 */
package com.qualator.upload.progress;

public interface ProgressListener {

    void onProgress(Progress progress);

}
