/*
 * Declares two version 1.0 calls that share the same request type, RegisterOrResetParam, and the
 * same LoginResponse result.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.RegisterOrResetParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service calls login.register and login.resetPassword of the commonserver scope.
 */
public interface RegisterOrResetService {
    /**
     * Creates an account.
     */
    @Api(name = "login.register", scope = "commonserver", version = "1.0")
    void register(RegisterOrResetParam param, ApiCallback<LoginResponse> callback);

    /**
     * Sets a new password, using the same parameter fields as register.
     */
    @Api(name = "login.resetPassword", scope = "commonserver", version = "1.0")
    void reset(RegisterOrResetParam param, ApiCallback<LoginResponse> callback);
}
