/*
 * Stores elements in a fixed array used as a ring: start is the oldest slot, end the next write
 * slot, and full separates the two cases where they are equal. add removes the oldest element
 * first when size reaches the capacity, so the queue keeps the last maxElements elements added.
 */
package com.jalnelix.musicplayerlib.util;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * A first-in first-out queue of fixed size: when full, adding drops the oldest element.
 */
public class CircularFifoQueue<E> extends AbstractCollection<E> implements Queue<E> {

    transient E[] elements;
    transient int start = 0;
    transient int end = 0;
    /**
     * Needed because start equal to end means either empty or full.
     */
    transient boolean full = false;
    final int maxElements;

    @SuppressWarnings("unchecked")
    public CircularFifoQueue(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The size must be greater than 0");
        }
        elements = (E[]) new Object[size];
        maxElements = elements.length;
    }

    @Override
    public int size() {
        if (end < start) {
            // Wrapped case: with capacity 10, start 8 and end 3, slots 8, 9, 0, 1 and 2 are used,
            // so size is 10 - 8 + 3 = 5.
            return maxElements - start + end;
        } else if (end == start) {
            return full ? maxElements : 0;
        }
        return end - start;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public void clear() {
        full = false;
        start = 0;
        end = 0;
        java.util.Arrays.fill(elements, null);
    }

    @Override
    public boolean add(E element) {
        if (element == null) {
            throw new NullPointerException("Attempted to add null object to queue");
        }
        if (size() == maxElements) {
            remove();
        }
        // end wraps to 0 after the last slot; if it then meets start, the ring is full.
        elements[end++] = element;
        if (end >= maxElements) {
            end = 0;
        }
        if (end == start) {
            full = true;
        }
        return true;
    }

    /** The element at index, counted from the oldest. */
    public E get(int index) {
        int sz = size();
        if (index < 0 || index >= sz) {
            throw new NoSuchElementException("index " + index + " outside 0.." + (sz - 1));
        }
        // The modulo maps an index past the array end onto the front, e.g. start 8, index 3,
        // capacity 10 gives slot 1.
        return elements[(start + index) % maxElements];
    }

    @Override
    public boolean offer(E element) {
        return add(element);
    }

    @Override
    public E poll() {
        // Returns null on empty where remove throws.
        return isEmpty() ? null : remove();
    }

    @Override
    public E element() {
        if (isEmpty()) {
            throw new NoSuchElementException("queue is empty");
        }
        return peek();
    }

    @Override
    public E peek() {
        return isEmpty() ? null : elements[start];
    }

    @Override
    public E remove() {
        if (isEmpty()) {
            throw new NoSuchElementException("queue is empty");
        }
        // The slot is cleared before start advances, so the array keeps no reference to a removed
        // element.
        E element = elements[start];
        if (element != null) {
            elements[start++] = null;
            if (start >= maxElements) {
                start = 0;
            }
            full = false;
        }
        return element;
    }

    int increment(int index) {
        index++;
        return index >= maxElements ? 0 : index;
    }

    int decrement(int index) {
        index--;
        return index < 0 ? maxElements - 1 : index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        return new CircularFifoQueueIterator(this);
    }
}
