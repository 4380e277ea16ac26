/*
 * Implements RegionBitmapDecoder by delegating to the platform decoder, with the bitmap config
 * taken from the options and null as the third argument. decodeRegion decodes the whole encoded
 * image. decodeRegionSampled decodes a JPEG using only its first length bytes. Neither method
 * crops to a region.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.platform.PlatformDecoder;

public class PlatformBitmapDecoder implements RegionBitmapDecoder {
  private PlatformDecoder platformDecoder;

  public PlatformBitmapDecoder(PlatformDecoder platformDecoder) {
    this.platformDecoder = platformDecoder;
  }

  @Override
  public CloseableReference<Bitmap> decodeRegion(
          EncodedImage encodedImage,
          ImageDecodeOptions options) {
    return platformDecoder.decodeFromEncodedImage(encodedImage, options.bitmapConfig, null);
  }

  @Override
  public CloseableReference<Bitmap> decodeRegionSampled(
          EncodedImage encodedImage,
          ImageDecodeOptions options,
          int length) {
    // length is passed through unchanged, so the platform decoder decides how a JPEG that is cut
    // short at that point is completed.
    return platformDecoder.decodeJPEGFromEncodedImage(encodedImage, options.bitmapConfig, null, length);
  }


}
