package com.fenvolin.net.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A helper class that is used to provide byte arrays for
 * {@link DefaultCallback}. The arrays are borrowed with
 * {@link #getBuffer(int)} and returned with {@link #returnBuffer(byte[])}.
 * There is both a LRU and a size based eviction policy in place.
 */
class ByteArrayPool {

    /** The buffer pool, arranged both by LRU and size*/
    private List<byte[]> lruList;
    /**
     * Holds the same arrays as lruList, so every add or remove must update both lists and
     * currentSize.
     */
    private List<byte[]> sizeSorted;

    /** The total size of the buffers in the pool */
    private int currentSize;

    /** The maximum size that is allowed and the max size that is allowed
     * per returned buffer */
    private final int maxSize;

    /** A comparator for comparing the arrays by size*/
    protected static final Comparator<byte[]> sizeComparator = new ByteArraySizeComparator();

    public ByteArrayPool(int maxSizePerBufferAndForPool) {
        maxSize = maxSizePerBufferAndForPool;
        lruList = new LinkedList<byte[]>();
        sizeSorted = new ArrayList<byte[]>(64);
        currentSize = 0;
    }

    public synchronized byte[] getBuffer(int size) {

        // Is there a buffer large enough that we could return?
        for (int i = 0; i < sizeSorted.size(); i++) {
            final byte[] buf = sizeSorted.get(i);

            // The list is sorted ascending, so this returns the smallest buffer that fits. It may
            // be longer than requested, so callers must respect the length they asked for.
            if (buf.length >= size) {
                // A buffer handed out leaves the pool and is owned by the caller until returned.
                currentSize -= buf.length;
                sizeSorted.remove(i);
                lruList.remove(buf);
                return buf;
            }
        }

        // Nope. Create a new one.
        return new byte[size];
    }

    public synchronized void returnBuffer(byte[] buf) {

        // Don't accept too large or null buffers
        if (buf == null || buf.length > maxSize) {
            return;
        }

        lruList.add(buf);

        // Find the correct place to insert
        int pos = Collections.binarySearch(sizeSorted, buf, sizeComparator);
        // A negative result encodes the insertion point as -(point) - 1, so -3 becomes 2. Equal
        // lengths insert at the found index.
        if (pos < 0) {
            // Increment inser point to make the list stable
            pos = -pos - 1;
        }
        sizeSorted.add(pos, buf);

        // Add the current size and trim if necessary
        currentSize += buf.length;
        trimToSize();
    }

    private synchronized void trimToSize() {

        // Evicts in return order until the total fits. For example, with max 4096 holding a
        // 3000-byte buffer, returning 2000 bytes drops the 3000-byte one.
        while (currentSize > maxSize) {
            byte[] buf = lruList.remove(0);
            // Array equals is identity, so this removes exactly this array.
            sizeSorted.remove(buf);
            currentSize -= buf.length;
        }
    }
}
