/*
 * Relays the outcome of the country code list request to a ResponseCallback, passing on the
 * response list or the error Status unchanged.
 */
package com.jalnelix.login.task;

import com.jalnelix.login.callback.ResponseCallback;
import com.jalnelix.login.model.response.GetCountryCodeResponse;
import com.jalnelix.vap.android.Status;
import com.qualator.network.vap.core.SimpleCallback;

import java.util.List;

class CountryCodeCallback extends SimpleCallback<List<GetCountryCodeResponse>> {
    final CountryCodeTask task;
    final ResponseCallback callback;

    CountryCodeCallback(CountryCodeTask task, ResponseCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void handleSuccess(List<GetCountryCodeResponse> response) {
        // The whole list is passed as one Object; callback must not be null, since it is called
        // without a check.
        callback.onSuccess(response);
    }

    @Override
    public void handleError(Status status) {
        callback.onFailure(status);
    }

}
