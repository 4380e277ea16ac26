/*
 * Declares version 1.0 of the WeChat binding; it takes a WXBindParam and delivers a LoginResponse
 * to the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.WXBindParam;
import com.jalnelix.login.model.response.LoginResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.wxBind of the commonserver scope.
 */
public interface WXBindService {
    /**
     * The annotation names the call, scope and version.
     */
    @Api(name = "login.wxBind", scope = "commonserver", version = "1.0")
    void bind(WXBindParam param, ApiCallback<LoginResponse> callback);
}
