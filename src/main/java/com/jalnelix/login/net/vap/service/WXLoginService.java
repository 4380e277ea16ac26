/*
 * Declares version 1.0 of the WeChat login; it takes a WXLoginParam and delivers a LoginResponse
 * to the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.WXLoginParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.wxLogin of the commonserver scope.
 */
public interface WXLoginService {
    /**
     * The annotation names the call, scope and version.
     */
    @Api(name = "login.wxLogin", scope = "commonserver", version = "1.0")
    void wxLogin(WXLoginParam param, ApiCallback<LoginResponse> callback);
}
