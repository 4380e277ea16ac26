package com.fenvolin.net.handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A subclass of {@link ByteArrayOutputStream} that uses a
 * {@link ByteArrayPool}
 */
class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    /** The buffer pool that is being used */
    private final ByteArrayPool pool;

    /**
     * Constructs a new {@code PooledByteArrayOutputStream} with an initial
     * size of at least 256 bytes with the pool that is provided
     * @param pool
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int totalSize) {
        super();
        this.pool = pool;
        // Replaces the buffer the superclass allocated with a pooled one of at least 256 bytes.
        this.buf = pool.getBuffer(Math.max(totalSize, 256));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        // returnBuffer ignores null, so finalize after close returns nothing.
        buf = null;   // Avoid a duplicate return on finalize()
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuffer(buf);
    }

    /**
     * Increases the capacity if necessary to ensure that it can hold
     * at least the number of elements specified by the minimum
     * capacity argument.
     *
     * @param minCapacity The desired minimum capacity
     */
    private void ensureCapacity(int minCapacity) {

        // Grows to twice the needed size. For example, count 200 plus 100 more on a 256-byte
        // buffer asks the pool for 600.
        if (count + minCapacity > buf.length) {
            final byte[] oldBuffer = buf;
            final int newCapacity = (count + minCapacity) * 2;

            buf = pool.getBuffer(newCapacity);
            System.arraycopy(oldBuffer, 0, buf, 0, count);
            // The old array goes back to the pool only after its bytes are copied.
            pool.returnBuffer(oldBuffer);
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // Growing here first means the superclass never grows buf itself, so buf stays a pooled
        // array.
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
