/*
 * Exposes an asynchronously fetched pooled byte buffer as a blocking InputStream. The constructor
 * takes the semaphore's single permit and subscribes a DataSourceSubscriber, which later fills
 * byteStream and bufferRef and returns the permit. Every read-side method goes through
 * getStream(), which waits for that permit, so callers block until the fetch finishes, fails or is
 * cancelled. If no stream is set by then, reads return -1, available 0 and skip 0, and mark and
 * reset do nothing.
 */
package com.qualator.wdimage.imagelib.widget.datasource;

import android.support.annotation.NonNull;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class DataSourceInputStream extends InputStream {
    PooledByteBufferInputStream byteStream;
    CloseableReference<PooledByteBuffer> bufferRef;
    boolean closed;
    Semaphore lock;

    public DataSourceInputStream(DataSource<CloseableReference<PooledByteBuffer>> source) {
        if (source == null) {
            throw new IllegalArgumentException("data source should not be null");
        }
        if (source.isClosed()) {
            throw new IllegalArgumentException("data source is closed");
        }
        closed = false;
        lock = new Semaphore(1);
        // Holding the only permit from here on makes getStream() wait until the subscriber
        // releases it on a result, a failure or a cancellation.
        lock.tryAcquire();
        // DirectExecutor runs each callback on the thread that delivers it, so the permit is
        // released without an extra thread hop.
        source.subscribe(new DataSourceSubscriber(this), new DirectExecutor(this));
    }

    @Override
    public void mark(int readlimit) {
        InputStream stream = getStream();
        if (stream != null) {
            stream.mark(readlimit);
        }
    }

    @Override
    public boolean markSupported() {
        boolean spt = super.markSupported();
        InputStream stream = getStream();
        if (stream != null) {
            spt = stream.markSupported();
        }
        return spt;
    }

    @Override
    public int read(@NonNull byte[] b) throws IOException {
        InputStream stream = getStream();
        return stream != null ? stream.read(b) : -1;
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        InputStream stream = getStream();
        return stream != null ? stream.read(b, off, len) : -1;
    }

    @Override
    public int read() throws IOException {
        InputStream stream = getStream();
        return stream != null ? stream.read() : -1;
    }

    @Override
    public int available() throws IOException {
        InputStream stream = getStream();
        return stream != null ? stream.available() : 0;
    }

    @Override
    public void reset() throws IOException {
        InputStream stream = getStream();
        if (stream != null) {
            stream.reset();
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long skipCount = 0;
        InputStream stream = getStream();
        if (stream != null) {
            skipCount = stream.skip(n);
        }
        return skipCount;
    }

    @Override
    public void close() throws IOException {
        // closed is set first so that a result arriving after close is closed by the subscriber
        // instead of being kept.
        closed = true;
        releaseResources();
        super.close();
    }

    /**
     * Synchronized on this stream, the same monitor the subscriber holds while it installs a new
     * buffer, so these two steps cannot interleave.
     */
    final synchronized void releaseResources() {
        CloseableReference.closeSafely(this.bufferRef);
        this.bufferRef = null;
        this.byteStream = null;
    }

    private InputStream getStream() {
        InputStream stream = null;
        try {
            // Acquiring and then releasing passes the permit on, so once the subscriber frees it,
            // every later caller goes straight through. An interrupt yields null, which callers
            // treat as end of stream.
            lock.acquire();
            stream = byteStream;
            lock.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return stream;
    }
}
