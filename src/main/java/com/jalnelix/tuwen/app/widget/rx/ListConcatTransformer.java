/*
 * Operator for Observable.lift that merges every list an upstream emits into one list, sent on
 * completion.
 */
package com.jalnelix.tuwen.app.widget.rx;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以将每次发送数据合并为一条
 */

public class ListConcatTransformer<T> implements ObservableOperator<List<T>, List<T>> {
    @Override
    public Observer<? super List<T>> apply(@NonNull Observer<? super List<T>> downstream) throws Exception {
        // A new list per subscriber, so subscriptions never share items.
        List<T> items = new ArrayList<>();
        return new ListConcatObserver<>(this, downstream, items);
    }
}
