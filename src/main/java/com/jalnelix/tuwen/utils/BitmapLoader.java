/*
 * Fetches encoded or decoded images from the Fresco pipeline and blocks in waitFor until the data
 * source finishes. Any failure becomes null, and the source is closed afterwards. loadEncodedImage
 * wraps the bytes and reads their metadata. loadBitmap copies the decoded bitmap out so the
 * pipeline reference can be closed. The sized overload then crops that copy around a focus point.
 */
package com.jalnelix.tuwen.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images through the image pipeline and waits for them: call off the main thread. Each
 * returns null when the image can't be had.
 */
public class BitmapLoader {

    public static CloseableReference<PooledByteBuffer> fetchEncoded(ImageRequest request) {
        return waitFor(Fresco.getImagePipeline().fetchEncodedImage(request, null));
    }

    public static CloseableReference<CloseableImage> fetchDecodedImage(ImageRequest request) {
        return waitFor(Fresco.getImagePipeline().fetchDecodedImage(request, null));
    }

    /**
     * The encoded image with its format, size and rotation read; the caller closes it.
     */
    public static EncodedImage loadEncodedImage(Uri uri) {
        CloseableReference<PooledByteBuffer> ref = fetchEncoded(ImageRequest.fromUri(uri));
        if (ref == null) {
            return null;
        }
        try {
            EncodedImage image = new EncodedImage(ref);
            image.parseMetaData();
            return image;
        } finally {
            // Closes the reference fetched here on every path; the returned EncodedImage is closed
            // separately by the caller.
            CloseableReference.closeSafely(ref);
        }
    }

    /**
     * Relies on the format that parseMetaData reads, as done in loadEncodedImage. Only GIF and
     * animated WebP count as not static.
     */
    public static boolean isStaticImage(EncodedImage image) {
        return image.getImageFormat() != DefaultImageFormats.GIF
                && image.getImageFormat() != DefaultImageFormats.WEBP_ANIMATED;
    }

    /**
     * A copy of the decoded bitmap, free of the pipeline's memory.
     */
    public static Bitmap loadBitmap(ImageRequest request) {
        CloseableReference<CloseableImage> ref = fetchDecodedImage(request);
        if (ref == null) {
            return null;
        }
        try {
            // Only a CloseableBitmap yields a result; any other kind of CloseableImage gives null.
            if (ref.get() instanceof CloseableBitmap) {
                Bitmap bitmap = ((CloseableBitmap) ref.get()).getUnderlyingBitmap();
                // The copy outlives the reference closed in finally. When getConfig is null,
                // ARGB_8888 is used instead. The copy is immutable.
                return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            }
            return null;
        } finally {
            CloseableReference.closeSafely(ref);
        }
    }

    /**
     * The image decoded to fit width x height, then cut to that aspect ratio around the focus
     * point (fractions of the image's width and height).
     */
    public static Bitmap loadBitmap(Uri uri, int width, int height, float focusX, float focusY) {
        Bitmap bitmap = loadBitmap(ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height)).build());
        if (bitmap == null) {
            return null;
        }
        float aspect = (float) width / height;
        // Largest crop of the requested aspect that fits the bitmap. For a request of 100x50
        // (aspect 2) on a 300x300 bitmap: cropWidth = min(300, 600) = 300 and cropHeight =
        // min(300, 150) = 150.
        int cropWidth = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * aspect));
        int cropHeight = Math.min(bitmap.getHeight(), Math.round(cropWidth / aspect));
        int left = clamp(Math.round(bitmap.getWidth() * focusX - cropWidth / 2f), bitmap.getWidth() - cropWidth);
        // Centres the crop on the focus, then clamps it inside the bitmap. In the 300x300 example,
        // focusY 0.9 gives 270 - 75 = 195, which is clamped to 300 - 150 = 150.
        int top = clamp(Math.round(bitmap.getHeight() * focusY - cropHeight / 2f), bitmap.getHeight() - cropHeight);
        return Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * Any Throwable, including a failed or interrupted wait, is turned into null. The data source
     * is closed whether or not a result came back.
     */
    private static <T> T waitFor(DataSource<T> dataSource) {
        try {
            return DataSources.waitForFinalResult(dataSource);
        } catch (Throwable t) {
            return null;
        } finally {
            dataSource.close();
        }
    }
}
