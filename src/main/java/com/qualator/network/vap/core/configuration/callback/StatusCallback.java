package com.qualator.network.vap.core.configuration.callback;

import com.jalnelix.vap.android.FailureCallback;
import com.jalnelix.vap.android.Status;

/**
 * Receives the statuses the client hands to its error handler, with the call's result json.
 */
public abstract class StatusCallback implements FailureCallback {
    @Override
    public void onFailure(Status status, String content) {
        // Every failure is forwarded unchanged.
        onStatus(status, content);
    }

    public abstract void onStatus(Status status, String content);
}
