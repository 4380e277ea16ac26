/*
 * Subscriber-side half of ListConcatTransformer: it appends each incoming list to one shared list
 * and, on completion, emits that merged list once and completes. For example, upstream lists [a,
 * b] and [c] yield [a, b, c].
 */
package com.jalnelix.tuwen.app.widget.rx;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

class ListConcatObserver<T> implements Observer<List<T>> {

    final ListConcatTransformer<T> parent;
    final Observer<? super List<T>> downstream;
    final List<T> items;

    ListConcatObserver(ListConcatTransformer<T> parent, Observer<? super List<T>> downstream, List<T> items) {
        this.parent = parent;
        this.downstream = downstream;
        this.items = items;
    }

    @Override
    public void onNext(@NonNull List<T> list) {
        addItems(list);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        downstream.onSubscribe(d);
    }

    public void addItems(@NonNull List<T> list) {
        items.addAll(list);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        downstream.onError(e);
    }

    /**
     * An upstream that completes without items yields one empty list; on error the collected items
     * are discarded.
     */
    @Override
    public void onComplete() {
        downstream.onNext(items);
        downstream.onComplete();
    }
}
