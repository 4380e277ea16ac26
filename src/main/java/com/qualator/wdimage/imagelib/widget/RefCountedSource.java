/*
 * Holds a value with a reference count that starts at 1. acquire and release change the count
 * under the object lock, and the release that brings it to zero passes the value to the subclass's
 * release(T). After that, get() returns null.
 */
package com.qualator.wdimage.imagelib.widget;

/**
 * 带引用计数的值持有者，计数归零时回调 release(T)
 */
public abstract class RefCountedSource<T> {
    T value;
    int refCount;

    public RefCountedSource(T value) {
        this.value = value;
        this.refCount = 1;
    }

    public synchronized T get() {
        return isReleased() ? null : value;
    }

    public synchronized void acquire() {
        // A released holder never comes back, so release(T) runs at most once.
        if (this.refCount != 0) {
            ++this.refCount;
        }
    }

    public synchronized void release() {
        if (this.refCount != 0) {
            --this.refCount;
            if (this.refCount == 0) {
                release(value);
            }
        }
    }

    /**
     * Not synchronized, so a caller outside the lock may see a stale count.
     */
    public boolean isReleased() {
        return this.refCount == 0;
    }

    protected abstract void release(T value);
}
