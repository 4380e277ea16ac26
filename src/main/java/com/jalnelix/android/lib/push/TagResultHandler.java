/*
 * Relays the server's push-tag response to the library's TagCallback. Success passes the tag taken
 * from the result, and failure passes the status text. TagSubmitter creates one handler per
 * request.
 */
package com.jalnelix.android.lib.push;

import com.fenvolin.lib.push.TagCallback;
import com.jalnelix.android.lib.push.vap.api.model.PushTagResult;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class TagResultHandler extends SimpleCallback<PushTagResult> {
    final TagSubmitter owner;
    final TagCallback callback;

    TagResultHandler(TagSubmitter owner, TagCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(PushTagResult result) {
        callback.onSuccess(result.getPushTag());
    }

    @Override
    public void handleError(Status status) {
        callback.onError(status.toString());
    }
}
