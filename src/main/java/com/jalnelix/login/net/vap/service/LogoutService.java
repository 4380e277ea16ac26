/*
 * Declares version 1.0 of the logout call; it takes a LogoutParam and returns a LoginResponse
 * through the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.LogoutParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.logout of the commonserver scope.
 */
public interface LogoutService {
    /**
     * The annotation names the call, scope and version.
     */
    @Api(name = "login.logout", scope = "commonserver", version = "1.0")
    void logout(LogoutParam param, ApiCallback<LoginResponse> callback);
}
