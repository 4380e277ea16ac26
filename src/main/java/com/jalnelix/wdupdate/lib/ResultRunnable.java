/*
 * Runs on the main thread to hand a check result code and its response, which may be null, to the
 * manager's listener.
 */
package com.jalnelix.wdupdate.lib;

import com.jalnelix.wdupdate.lib.update.UpdateResponse;

class ResultRunnable implements Runnable {

    final UpdateManager manager;
    final int code;
    final UpdateResponse response;

    ResultRunnable(UpdateManager manager, int code, UpdateResponse response) {
        this.manager = manager;
        this.code = code;
        this.response = response;
    }

    @Override
    public void run() {
        // The listener is read again here, when the runnable runs, so a listener cleared after
        // posting receives nothing.
        if (this.manager.listener != null) {
            this.manager.listener.onCheckResult(code, response);
        }

    }
}
