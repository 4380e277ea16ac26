/*
 * Declares the remote call login.checkNotBindPhone in the commonserver scope. It takes no
 * parameters and returns a CheckBindPhoneResponse asynchronously through a SimpleCallback.
 */
package com.jalnelix.tuwen.account.api;

import com.jalnelix.tuwen.account.model.response.CheckBindPhoneResponse;
import com.jalnelix.vap.android.Api;
import com.qualator.network.vap.core.SimpleCallback;

public interface CheckNotBindPhoneApi {

    /**
     * 检查用户是否未绑定手机号
     */
    @Api(name = "login.checkNotBindPhone", scope = "commonserver", version = "1.0")
    void checkNotBindPhone(SimpleCallback<CheckBindPhoneResponse> callback);
}
