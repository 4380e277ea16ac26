/*
 * Fetches the list of country codes: execute sends a GetCountryCodeParam with no fields set here
 * and hands the result list to the caller through a CountryCodeCallback.
 */
package com.jalnelix.login.task;

import android.content.Context;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.net.vap.service.CountryCodeService;
import com.jalnelix.login.model.request.GetCountryCodeParam;
import com.jalnelix.login.net.request.SimpleRequest;
import com.qualator.network.vap.core.VapCore;

public class CountryCodeTask extends SimpleRequest {

    public CountryCodeTask(Context context, String callingCode, String phoneNumber, String password, String token) {
        super(context, callingCode, phoneNumber, password, token);
    }

    @Override
    public void execute(ResponseCallback callback) {
        GetCountryCodeParam countryCodeParam = new GetCountryCodeParam();
        // The service is obtained on each execute call, not in the constructor, and execute reads
        // none of the constructor arguments.
        CountryCodeService service = VapCore.getInstance().createService(CountryCodeService.class);
        CountryCodeCallback countryCodeCallback = new CountryCodeCallback(this, callback);
        service.getCountryCodes(countryCodeParam, countryCodeCallback);
    }
}
