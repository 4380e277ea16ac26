/*
 * TypeToken subclass that fixes TencentBaseResponse<Geo2AddressResponse>, so getType returns that
 * type with its arguments for Gson.
 */
package com.jalnelix.tuwen.location.service;

import com.jalnelix.tuwen.location.model.response.Geo2AddressResponse;
import com.jalnelix.tuwen.location.model.response.TencentBaseResponse;

class Geo2AddressTypeToken extends com.google.gson.reflect.TypeToken<TencentBaseResponse<Geo2AddressResponse>> {
    final Geo2AddressFunction function;

    Geo2AddressTypeToken(Geo2AddressFunction function) {
        this.function = function;
    }
}
