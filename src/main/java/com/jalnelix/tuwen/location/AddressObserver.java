/*
 * Delivers reverse-geocoding results to the presenter, dropping any response whose request number
 * is no longer the presenter's latest so an older lookup cannot overwrite a newer one.
 */
package com.jalnelix.tuwen.location;

import com.jalnelix.tuwen.location.model.response.Geo2AddressResponse;

class AddressObserver extends LocationPresenter.SearchObserver<Geo2AddressResponse> {

    final LocationPresenter owner;
    AddressObserver(LocationPresenter presenter, int request, boolean showLoading) {
        presenter.super(request, showLoading);
        this.owner = presenter;
    }

    @Override
    public void handleResult(Geo2AddressResponse address) {
        if (requestId == owner.latestRequest) {
            owner.showAddressResult(address);
        }
    }
}
