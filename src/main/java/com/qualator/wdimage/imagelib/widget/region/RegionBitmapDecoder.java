/*
 * Contract for turning an EncodedImage into a pooled Bitmap reference. The sampled variant also
 * takes the byte length that the JPEG path forwards.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.EncodedImage;

public interface RegionBitmapDecoder {

    CloseableReference<Bitmap> decodeRegion(EncodedImage encodedImage, ImageDecodeOptions options);

    CloseableReference<Bitmap> decodeRegionSampled(EncodedImage encodedImage, ImageDecodeOptions options, int length);
}
