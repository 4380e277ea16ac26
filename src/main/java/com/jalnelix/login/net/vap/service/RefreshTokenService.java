/*
 * Declares version 1.0 of the token refresh; it takes a RefreshTokenParam and answers with a
 * LoginResponse through the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.RefreshTokenParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.getTokenRefresh of the commonserver scope.
 */
public interface RefreshTokenService {
    /**
     * The method name differs from the call name login.getTokenRefresh given here.
     */
    @Api(name = "login.getTokenRefresh", scope = "commonserver", version = "1.0")
    void refreshToken(RefreshTokenParam param, ApiCallback<LoginResponse> callback);
}
