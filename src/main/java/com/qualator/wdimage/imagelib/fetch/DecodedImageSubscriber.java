/*
 * Receives the decoded-image data source that FrescoFetcher subscribes on the UI-thread executor,
 * and turns the final result into ImageLoadListener calls on the stored callback with the
 * normalized original URI.
 */
package com.qualator.wdimage.imagelib.fetch;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.qualator.wdimage.imagelib.load.listener.ImageLoadListener;

class DecodedImageSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    final FrescoFetcher fetcher;
    final ImageLoadListener callback;
    final Uri uri;

    DecodedImageSubscriber(FrescoFetcher fetcher, ImageLoadListener callback, Uri uri) {
        this.fetcher = fetcher;
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Only a finished result is handled; intermediate results arrive with isFinished false and
        // are ignored.
        if (dataSource.isFinished()) {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            CloseableReference<Bitmap> bitmapReference = null;
            if (imageReference != null) {
                try {
                    CloseableImage image = imageReference.get();
                    if (image instanceof CloseableAnimatedImage) {
                        // For an animated image only its preview frame is delivered; this
                        // reference is closed in the finally block.
                        bitmapReference = ((CloseableAnimatedImage) image).getImageResult().getPreviewBitmap();
                        if (bitmapReference != null && bitmapReference.get() != null) {
                            // Both references are closed right after onSuccess returns, so the
                            // listener must use or copy the bitmap during the call.
                            this.callback.onSuccess(this.uri.toString(), bitmapReference.get());
                            return;
                        }
                    } else if ((image instanceof CloseableBitmap) && ((CloseableBitmap) image).getUnderlyingBitmap() != null) {
                        callback.onSuccess(uri.toString(), ((CloseableBitmap) image).getUnderlyingBitmap());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // closeSafely accepts null, so this holds when either reference was never
                    // obtained.
                    CloseableReference.closeSafely(imageReference);
                    CloseableReference.closeSafely(bitmapReference);
                }
            }
            // reached when no bitmap could be delivered
            this.callback.onStart(this.uri.toString());
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // A failed load reports through onStart with the URI string, the same call used when no
        // bitmap could be delivered.
        this.callback.onStart(this.uri.toString());
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // The superclass handler runs first; the listener then gets onFailure with the URI string.
        super.onCancellation(dataSource);
        this.callback.onFailure(this.uri.toString());
    }
}
