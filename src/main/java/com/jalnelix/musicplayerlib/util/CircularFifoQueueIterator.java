/*
 * Walks a CircularFifoQueue's ring buffer from start towards end, reading and writing the queue's
 * start, end, full, elements and maxElements fields directly. start equals end both when the queue
 * is empty and when it is full, so the full flag copied at construction lets iteration begin on a
 * full queue. remove deletes the element last returned by shifting the later elements back one
 * slot and moving end back one.
 */
package com.jalnelix.musicplayerlib.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

class CircularFifoQueueIterator implements Iterator {

    private int lastReturnedIndex;
    final CircularFifoQueue queue;
    private int nextIndex;
    private boolean fullFlag;

    CircularFifoQueueIterator(CircularFifoQueue queue) {
        this.queue = queue;
        nextIndex = queue.start;
        lastReturnedIndex = -1;
        // Cleared by the first next(), so afterwards iteration stops once nextIndex wraps round to
        // end.
        fullFlag = queue.full;
    }

    public boolean hasNext() {
        return fullFlag || (nextIndex != queue.end);
    }


    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        fullFlag = false;
        lastReturnedIndex = nextIndex;
        nextIndex = queue.increment(nextIndex);
        return queue.elements[lastReturnedIndex];
    }

    public void remove() {
        if (lastReturnedIndex == -1) {
            throw new IllegalStateException();
        }

        // First element can be removed quickly
        if (lastReturnedIndex == queue.start) {
            queue.remove();
            lastReturnedIndex = -1;
            return;
        }

        // Other elements require us to shift the subsequent elements
        int i = lastReturnedIndex + 1;
        int edt = queue.end;
        // Fast path when the slots from the removed one up to end form one unwrapped run, e.g.
        // start 0, removed 2, end 5 copies slots 3 and 4 down to 2 and 3.
        if (queue.start < lastReturnedIndex && i < edt) {
            System.arraycopy(queue.elements, i, queue.elements, lastReturnedIndex, queue.end - i);
        } else {
            while (i != edt) {
                // Past the array's last slot, slot 0 is moved into the last slot and shifting
                // carries on from index 0.
                if (i >= queue.maxElements) {
                    queue.elements[i - 1] = queue.elements[0];
                    i = 0;
                } else {
                    queue.elements[queue.decrement(i)] = queue.elements[i];
                    i = queue.increment(i);
                }
            }
        }


        lastReturnedIndex = -1;
        queue.end = queue.decrement(queue.end);
        queue.elements[queue.end] = null;
        queue.full = false;
        // The element that followed the removed one now sits one slot earlier, so nextIndex steps
        // back to keep pointing at it.
        nextIndex = queue.decrement(nextIndex);
    }

}
