/*
 * Turns each located point in the presenter's locate chain into a reverse-geocoding request
 * through the presenter's service manager. The presenter builds that chain as Observable<?>, so
 * apply receives an untyped item and casts it before delegating to requestAddress.
 */
package com.jalnelix.tuwen.location;

import com.jalnelix.tuwen.location.model.bean.LatLngBean;
import com.jalnelix.tuwen.location.model.response.Geo2AddressResponse;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

class Geo2AddressMapper implements Function<Object, ObservableSource<Geo2AddressResponse>> {

    final LocationPresenter presenter;

    Geo2AddressMapper(LocationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ObservableSource<Geo2AddressResponse> apply(@NonNull Object location) throws Exception {
        // Anything other than a LatLngBean here fails with ClassCastException, which ends the
        // chain through AddressObserver.onError.
        return requestAddress((LatLngBean) location);
    }

    public ObservableSource<Geo2AddressResponse> requestAddress(@NonNull LatLngBean location) throws Exception {
        return presenter.serviceManager.geo2Address(location);
    }
}
