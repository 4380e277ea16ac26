/*
 * Declares version 1.0 of the password login; it takes a LoginParam and delivers a LoginResponse
 * to the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.LoginParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.login of the commonserver scope.
 */
public interface LoginService {
    /**
     * The annotation names the call, scope and version.
     */
    @Api(name = "login.login", scope = "commonserver", version = "1.0")
    void login(LoginParam param, ApiCallback<LoginResponse> callback);
}
