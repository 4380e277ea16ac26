/*
 * Declares two remote calls as annotated interface methods. Each @Api gives the endpoint name,
 * version and scope, and each result comes back through the given ApiCallback instead of a return
 * value.
 */
package com.jalnelix.android.lib.push.vap.api;

import com.jalnelix.android.lib.push.vap.api.model.PushTagResult;
import com.jalnelix.android.lib.push.vap.api.model.PushTokenRequest;
import com.jalnelix.android.lib.push.vap.api.model.PushTokenResult;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

public interface PushApi {

    @Api(
            name = "push.gettag",
            version = "1.0",
            scope = "commonserver"
    )
    void getPushTags(ApiCallback<PushTagResult> tagResultApiCallback);

    @Api(
            name = "pushTokenUpload",
            version = "1.0",
            scope = "vpush"
    )
    void uploadPushToken(PushTokenRequest vo, ApiCallback<PushTokenResult> tagResultApiCallback);
}
