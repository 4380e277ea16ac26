/*
 * Declares version 1.0 of the QQ login; it takes a QQLoginParam and delivers a LoginResponse to
 * the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.QQLoginParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.qqLogin of the commonserver scope.
 */
public interface QQLoginService {
    /**
     * The annotation names the call, scope and version.
     */
    @Api(name = "login.qqLogin", scope = "commonserver", version = "1.0")
    void qqLogin(QQLoginParam param, ApiCallback<LoginResponse> callback);
}
