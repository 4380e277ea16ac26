/*
 * Declares version 1.0 of the call; it takes a CaptchaImgParam and delivers a CaptchaImgResponse
 * to the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.CaptchaImgParam;
import com.jalnelix.login.model.response.CaptchaImgResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * Login service call login.getCaptchaImg of the commonserver scope.
 */
public interface CaptchaImgService {
    /**
     * The annotation carries the call name, scope and version used to address the server.
     */
    @Api(name = "login.getCaptchaImg", scope = "commonserver", version = "1.0")
    void getCaptchaImg(CaptchaImgParam param, ApiCallback<CaptchaImgResponse> callback);
}
