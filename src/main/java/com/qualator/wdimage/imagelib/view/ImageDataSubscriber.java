/*
 * Turns the final encoded bytes of a request into sources for the view, but only while the view
 * has no source yet and still points at the requested uri. The bytes become an EncodedImage with
 * parsed metadata and a sample size. Still images also get a BitmapRegionDecoder. The result is
 * posted to the UI thread through ImageResultRunnable or DecoderResultRunnable. The byte reference
 * taken from the data source is closed on every path, and failures are dropped silently.
 */
package com.qualator.wdimage.imagelib.view;

import android.graphics.BitmapRegionDecoder;
import android.net.Uri;

import com.facebook.common.internal.Objects;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.transcoder.DownsampleUtil;
import com.facebook.imagepipeline.request.ImageRequest;

class ImageDataSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {

    final LongImageView view;
    final ImageRequest request;
    final Uri uri;

    ImageDataSubscriber(LongImageView view, Uri uri, ImageRequest request) {
        this.view = view;
        this.uri = uri;
        this.request = request;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        if (!dataSource.isFinished()) {
            return;
        }
        EncodedImage image = null;
        try {
            // A result arriving after the view got a source, or after its uri changed, is ignored,
            // and the finally block still closes it.
            if (view.imageSource == null && Objects.equal(uri, view.uri)) {
                image = new EncodedImage(dataSource.getResult());
                image.parseMetaData();
                // The sample size comes from the request's rotation and resize options, with
                // MAX_BITMAP_SIZE as the largest allowed bitmap dimension.
                int sampleSize = DownsampleUtil.determineSampleSize(request.getRotationOptions(), request.getResizeOptions(), image, (int) com.facebook.imageutils.BitmapUtil.MAX_BITMAP_SIZE);
                image.setSampleSize(sampleSize);
                // Animated formats skip region decoding, so the view receives a null decoder for
                // them.
                if (image.getImageFormat() == DefaultImageFormats.GIF || image.getImageFormat() == DefaultImageFormats.WEBP_ANIMATED) {
                    view.post(new ImageResultRunnable(this, image));
                } else {
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(image.getInputStream(), true);
                    view.post(new DecoderResultRunnable(this, image, decoder));
                }
            }
        } catch (Exception ignored) {
            // On failure the partly built image is closed here, because no runnable took it over.
            EncodedImage.closeSafely(image);
        } finally {
            CloseableReference.closeSafely(dataSource.getResult());
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
    }
}
