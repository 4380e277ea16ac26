/*
 * Declares the remote log collection call. The annotations bind collect to a named, versioned API
 * whose Boolean result arrives through the callback.
 */
package com.jalnelix.android.lib.ut.vap;

import com.jalnelix.android.lib.ut.vap.model.UTRequest;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;
import com.jalnelix.vap.android.AppId;

/**
 * 收集日志接口
 */
@AppId("YOUR_APP_ID")
public interface UtCollectorApi {

    @Api(name = "vdash.utCollector", version = "0.2", scope = "vdash")
    void collect(UTRequest utRequest, ApiCallback<Boolean> callback);
}
