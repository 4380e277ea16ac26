/*
 * Operator for Observable.lift that gathers every single item an upstream emits into one list,
 * sent on completion.
 */
package com.jalnelix.tuwen.app.widget.rx;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 将每次发送的单个item收集为一个list发送
 */

public class ListItemsTransformer<T> implements ObservableOperator<List<T>, T> {
    @Override
    public Observer<? super T> apply(@NonNull Observer<? super List<T>> downstream) throws Exception {
        // A fresh list per subscriber, so repeated subscriptions start empty.
        List<T> items = new ArrayList<>();
        return new ListItemsObserver<>(this, downstream, items);
    }
}
