/*
 * Receives the fetched bytes for a URI. Once the fetch has finished and the URI still matches the
 * loader's current one, it stores an encoded-image holder on the loader. When the loader reports
 * the image as region decodable, it also stores a BitmapRegionDecoder built over the same bytes.
 * Both assignments happen while holding the loader's monitor; afterwards the loader is given the
 * image. A failed fetch, or an exception while parsing, ends in notifyDataChanged.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.BitmapRegionDecoder;
import android.net.Uri;

import com.facebook.common.internal.Objects;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.EncodedImage;

class RegionDataSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    final RegionDecoder loader;
    final Uri uri;

    RegionDataSubscriber(RegionDecoder loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Intermediate results are ignored; only the finished result is used.
        if (!dataSource.isFinished()) {
            return;
        }
        // A result for a URI the loader has since moved away from is dropped, so a stale load
        // cannot replace the current one.
        if (!Objects.equal(uri, loader.uri)) {
            return;
        }
        CloseableReference<PooledByteBuffer> result = dataSource.getResult();
        if (result == null) {
            return;
        }
        //noinspection TryFinallyCanBeTryWithResources
        try {
            EncodedImage image = new EncodedImage(result);
            image.parseMetaData();
            synchronized (loader) {
                loader.encodedImageHolder = new EncodedImageHolder(this, image);
                if (loader.isRegionDecodable()) {
                    try {
                        BitmapRegionDecoder regionDecoder =
                                BitmapRegionDecoder.newInstance(
                                        new PooledByteBufferInputStream(result.get()), true);
                        loader.decoderHolder = new DecoderHolder(this, regionDecoder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (loader.decoderHolder != null) {
                            loader.decoderHolder.release();
                            loader.decoderHolder = null;
                        }
                    }
                }
            }
            loader.onEncodedImage(image);
        } catch (Exception e) {
            e.printStackTrace();
            loader.notifyDataChanged();
        } finally {
            // This method's reference to the result is closed whether parsing succeeded or threw.
            // The early returns above exit before it is taken.
            CloseableReference.closeSafely(result);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        loader.notifyDataChanged();
    }
}
