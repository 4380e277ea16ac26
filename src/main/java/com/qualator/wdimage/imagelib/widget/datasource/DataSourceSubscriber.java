/*
 * Delivers a data source's outcome to a DataSourceInputStream. It fills the stream's buffer fields
 * and releases its semaphore permit on a finished result, on failure and on cancellation, so
 * blocked readers resume.
 */
package com.qualator.wdimage.imagelib.widget.datasource;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.qualator.wdimage.imagelib.util.ImageLog;

class DataSourceSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {
    final DataSourceInputStream owner;

    DataSourceSubscriber(DataSourceInputStream owner) {
        this.owner = owner;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Intermediate results are ignored and do not release the permit; only the finished result
        // unblocks readers.
        if (dataSource.isFinished()) {
            owner.bufferRef = dataSource.getResult();
            if (owner.bufferRef == null) {
                // A null result leaves byteStream null, so reads report end of stream.
                owner.lock.release();
            } else {
                try {
                    synchronized (owner) {
                        owner.byteStream = new PooledByteBufferInputStream(owner.bufferRef.get());
                        // The stream was closed before the result arrived, so the new buffer is
                        // dropped at once rather than held by a closed stream.
                        if (owner.closed) {
                            CloseableReference.closeSafely(owner.bufferRef);
                            owner.byteStream = null;
                            owner.bufferRef = null;
                        }
                    }
                    owner.lock.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    ImageLog.error("AsyncEncodeInputStream 中获取解码错误");
                    // An exception while wrapping the buffer drops it and still returns the
                    // permit, so readers are not left waiting.
                    owner.releaseResources();
                    owner.lock.release();
                }

            }
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Failure and cancellation both clear the buffer and free the permit, and readers then see
        // end of stream.
        owner.releaseResources();
        owner.lock.release();
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        super.onCancellation(dataSource);
        owner.releaseResources();
        owner.lock.release();
    }

}
