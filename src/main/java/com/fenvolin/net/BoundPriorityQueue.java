package com.fenvolin.net;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * A priority queue that refuses new elements once it holds its capacity, so the pool starts more
 * threads instead.
 */
class BoundPriorityQueue<E> extends PriorityBlockingQueue<E> {
    private final int capacity;

    BoundPriorityQueue(int capacity, Comparator<? super E> comparator) {
        // 11 is only the initial array size; capacity is the real bound.
        super(11, comparator);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean offer(E e) {
        // Synchronized so the size check and the insert happen as one step. A false return at
        // capacity makes ThreadPoolExecutor add threads up to its maximum, or reject the task
        // beyond that.
        return size() < capacity && super.offer(e);
    }
}
