/*
 * Relays a token upload result to the push library's PushTokenCallback, reporting success without
 * details or failure with the status text. TokenReportListener creates one handler per upload.
 */
package com.jalnelix.android.lib.push;

import com.fenvolin.lib.push.PushTokenCallback;
import com.jalnelix.android.lib.push.vap.api.model.PushTokenResult;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

class TokenResultHandler extends SimpleCallback<PushTokenResult> {
    final TokenReportListener owner;
    final PushTokenCallback callback;

    TokenResultHandler(TokenReportListener owner, PushTokenCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(PushTokenResult result) {
        callback.onSuccess();
    }

    @Override
    public void handleError(Status status) {
        callback.onError(status.toString());
    }
}
