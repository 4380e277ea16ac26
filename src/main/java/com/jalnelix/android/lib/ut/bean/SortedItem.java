/*
 * Wraps a comparable value so that items sort with larger values first. Each instance takes a
 * number from one static counter when it is created, and that number breaks ties between equal but
 * distinct values.
 */
package com.jalnelix.android.lib.ut.bean;

import java.util.concurrent.atomic.AtomicLong;

public class SortedItem<E extends Comparable>
        implements Comparable {
    final static AtomicLong counter = new AtomicLong(0);

    @Override
    public int compareTo(Object o) {
        return compareWith((SortedItem) o);
    }

    public SortedItem(E value) {
        this.value = value;
    }

    public E getValue() {
        return value;
    }

    final long sequence;
    final E value;

    // Orders by value descending; equal but distinct values fall back to creation order.
    public int compareWith(SortedItem<E> other) {
        // Comparing other against this reverses natural order: this=5 and other=3 give a negative
        // result, so 5 sorts first.
        int itemResult = other.value.compareTo(this.value);
        if (itemResult == 0 && other.value != value) {
            return (sequence < other.sequence) ? -1 : 1;
        }
        return itemResult;
    }

    {
        sequence = counter.getAndIncrement();
    }
}
