/*
 * Declares version 1.0 of the SMS code login; it takes a LoginByMsgParam and delivers a
 * LoginResponse to the callback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.LoginByMsgParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.loginByMsg of the commonserver scope.
 */
public interface LoginByMsgService {
    /**
     * The annotation names the call, scope and version.
     */
    @Api(name = "login.loginByMsg", scope = "commonserver", version = "1.0")
    void loginByMsg(LoginByMsgParam param, ApiCallback<LoginResponse> callback);
}
