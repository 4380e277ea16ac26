/*
 * Delivers a task's outcome: either a result object or a failure Status.
 */
package com.jalnelix.login.callback;

import com.jalnelix.vap.android.Status;

public interface ResponseCallback {
    void onSuccess(Object result);

    void onFailure(Status failureMessage);
}
