/*
 * Carries one POI page request: it remembers which page it asked for and, on completion, hands the
 * result to showPois with a fixed page size of 10.
 */
package com.jalnelix.tuwen.location;

import com.jalnelix.tuwen.location.model.bean.PoiBean;

import java.util.List;

class PoiObserver extends LocationPresenter.SearchObserver<List<PoiBean>> {
    final LocationPresenter owner;
    final int pageIndex;

    PoiObserver(LocationPresenter presenter, int request, boolean showLoading, int pageIndex) {
        presenter.super(request, showLoading);
        owner = presenter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void handleResult(List<PoiBean> data) {
        owner.showPois(data, pageIndex, 10);
    }
}
