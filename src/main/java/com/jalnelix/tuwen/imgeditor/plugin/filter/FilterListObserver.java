/*
 * Collects FilterItem values from a stream into a list and skips nulls. On completion it puts a
 * selected origin entry first and hands the list to the presenter's view. On error it shows a
 * fixed toast, and the list is never shown.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalnelix.tuwen.imgeditor.plugin.filter.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

class FilterListObserver implements Observer {
    final FilterPresenter plugin;
    List<FilterItem> items;

    FilterListObserver(FilterPresenter plugin) {
        this.plugin = plugin;
        items = new ArrayList();
    }

    public void onSubscribe(Disposable d) {
    }

    public void onNext(Object obj) {
        addFilter((FilterItem) obj);
    }

    public void addFilter(FilterItem fi) {
        if (fi != null) {
            items.add(fi);
        }
    }

    public void onError(Throwable throwable) {
        plugin.getView().showToast("无法读取滤镜");
    }

    public void onComplete() {
        FilterItem origin = new FilterItem();
        origin.selected = true;
        origin.name = "origin";
        // Index 0 puts the unfiltered choice first, selected by default; for example, three
        // emitted filters give four items.
        items.add(0, origin);
        plugin.getView().showFilters(items);
    }
}
