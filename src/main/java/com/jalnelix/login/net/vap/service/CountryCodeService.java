/*
 * Declares version 1.0 of the call; it takes a GetCountryCodeParam and delivers a list of
 * GetCountryCodeResponse entries to the ApiCallback.
 */
package com.jalnelix.login.net.vap.service;

import com.jalnelix.login.model.request.GetCountryCodeParam;
import com.jalnelix.login.model.response.GetCountryCodeResponse;
import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

import java.util.List;

/**
 * Login service call login.getCountryCode of the commonserver scope.
 */
public interface CountryCodeService {
    /**
     * The result is a whole list, one entry per country.
     */
    @Api(name = "login.getCountryCode", scope = "commonserver", version = "1.0")
    void getCountryCodes(GetCountryCodeParam param, ApiCallback<List<GetCountryCodeResponse>> callback);
}
