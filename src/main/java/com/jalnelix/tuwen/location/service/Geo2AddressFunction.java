/*
 * RxJava mapping step that turns a query map into a reverse-geocoding envelope. It does a blocking
 * GET to ws/geocoder/v1 through the manager's requestGet, passing a type token so Gson parses the
 * nested result.
 */
package com.jalnelix.tuwen.location.service;

import com.jalnelix.tuwen.location.model.response.Geo2AddressResponse;
import com.jalnelix.tuwen.location.model.response.TencentBaseResponse;

import io.reactivex.annotations.NonNull;

import java.util.Map;

class Geo2AddressFunction implements io.reactivex.functions.Function<Map<String, String>, TencentBaseResponse<Geo2AddressResponse>> {

    final LocationServiceManger manager;

    Geo2AddressFunction(LocationServiceManger manager) {
        this.manager = manager;
    }

    @Override
    public TencentBaseResponse<Geo2AddressResponse> apply(@NonNull Map<String, String> params)
            throws Exception {
        // Any IO or parsing exception leaves apply and ends the stream with an error.
        return manager.requestGet("ws/geocoder/v1", params, new Geo2AddressTypeToken(this).getType());
    }
}
