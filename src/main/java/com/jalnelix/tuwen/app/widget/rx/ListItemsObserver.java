/*
 * Collects each single item into a list and, when upstream completes, emits that list once and
 * completes; items 1, 2, 3 become [1, 2, 3].
 */
package com.jalnelix.tuwen.app.widget.rx;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

class ListItemsObserver<T> implements Observer<T> {

    final ListItemsTransformer<T> parent;
    final Observer<? super List<T>> downstream;
    final List<T> items;

    ListItemsObserver(ListItemsTransformer<T> parent, Observer<? super List<T>> downstream, List<T> items) {
        this.parent = parent;
        this.downstream = downstream;
        this.items = items;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // The upstream disposable is passed straight down, so disposing downstream stops upstream
        // and no list is emitted.
        downstream.onSubscribe(d);

    }

    @Override
    public void onNext(@NonNull T t) {
        items.add(t);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        // With no items an empty list is emitted; on error the collected items are dropped.
        downstream.onNext(items);
        downstream.onComplete();
    }
}
