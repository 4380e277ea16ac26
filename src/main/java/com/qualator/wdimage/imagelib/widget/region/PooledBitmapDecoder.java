/*
 * Decodes encoded images into bitmaps taken from a BitmapPool, optionally cropped to a
 * focus-centred rectangle given by RegionDecodeOptions. prepareOptions reads the bounds and
 * computes the crop, and decodeStream picks a pooled bitmap of the needed size, decodes into it
 * with BitmapRegionDecoder or BitmapFactory, and wraps the result so closing it returns the bitmap
 * to the pool. Temp buffers of 16384 bytes are pre-filled, one per thread, and borrowed for each
 * decode. When a decode throws and the options named a config other than ARGB_8888, both entry
 * points retry once with null options.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.v4.util.Pools;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.VisibleForTesting;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.streams.LimitedInputStream;
import com.facebook.common.streams.TailAppendingInputStream;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imageutils.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class PooledBitmapDecoder implements RegionBitmapDecoder {
  private final BitmapPool bitmapPool;
  /**
   * JPEG end-of-image marker, appended to truncated data so the decoder sees a terminated stream.
   */
  private static final byte[] EOI_MARKER = {(byte) 0xff, (byte) 0xd9};

  @VisibleForTesting
  final Pools.SynchronizedPool<ByteBuffer> bufferPool;

  public PooledBitmapDecoder(BitmapPool bitmapPool, int maxNumThreads, Pools.SynchronizedPool synchronizedPool) {
    this.bitmapPool = bitmapPool;
    this.bufferPool = synchronizedPool;
    // One buffer per expected decoding thread, so concurrent decodes usually find one free.
    // decodeStream allocates a new one when the pool is empty.
    for (int i = 0; i < maxNumThreads; i++) {
      bufferPool.release(ByteBuffer.allocate(16384));
    }
  }

  /**
   * Decodes a bitmap.
   *
   * <p> If the options are {@link RegionDecodeOptions} with a target size, then only the area
   * around the focus point is decoded.
   *
   * <p> The bitmap is taken from a pool, it is owned by the caller and has to be released
   * once it is no longer used.
   *
   * @param encodedImage the encoded image with reference to the encoded bytes
   * @param options the options for the decode
   * @return the bitmap
   */

  @Override
  public CloseableReference<Bitmap> decodeRegion(
          EncodedImage encodedImage,
          ImageDecodeOptions options) {
    RuntimeException e = null;
    Rect interestRegion = new Rect();
    BitmapFactory.Options bitmapOptions = prepareOptions(encodedImage, options, interestRegion);
    // With null options the retry uses ARGB_8888 and no region, and retryOnFail is false there, so
    // there is at most one retry.
    boolean retryOnFail = options != null && options.bitmapConfig != Bitmap.Config.ARGB_8888;
    CloseableReference<Bitmap> bitmap;
    try {
      bitmap = decodeStream(
              encodedImage,
              encodedImage.getInputStream(),
              bitmapOptions,
              interestRegion);
    } catch (RuntimeException re) {
      e = re;
      if (retryOnFail) {
        return decodeRegion(encodedImage, null);
      } else {
        throw e;
      }
    }
    return bitmap;
  }

  @Override
  public CloseableReference<Bitmap> decodeRegionSampled(
          EncodedImage encodedImage,
          ImageDecodeOptions options,
          int length) {
    // Checked on the original data: if the bytes up to length do not end the image, the EOI marker
    // is appended after them.
    final boolean isEndImageDataPresent = encodedImage.isCompleteAt(length);
    RuntimeException ex = null;

    Rect interestRegion = new Rect();
    BitmapFactory.Options bitmapOptions = prepareOptions(
            encodedImage,
            options,
            interestRegion);

    InputStream inputStream = encodedImage.getInputStream();
    Preconditions.checkNotNull(inputStream);

    // Cuts the stream at length when the image holds more bytes. For example, size 10000 with
    // length 4000 exposes the first 4000 bytes.
    if (encodedImage.getSize() > length) {
      inputStream = new LimitedInputStream(inputStream, length);
    }

    if (!isEndImageDataPresent) {
      inputStream = new TailAppendingInputStream(inputStream, EOI_MARKER);
    }

    boolean retryOnFail = options != null && options.bitmapConfig != Bitmap.Config.ARGB_8888;
    CloseableReference<Bitmap> bitmap;
    try {
      bitmap = decodeStream(
              encodedImage,
              inputStream,
              bitmapOptions,
              interestRegion);
    } catch (RuntimeException re) {
      ex = re;
      if (retryOnFail) {
        // The retry goes through decodeRegion, so it decodes the full encoded data rather than
        // just the first length bytes.
        return decodeRegion(encodedImage, null);
      } else {
        throw ex;
      }
    }
    return bitmap;
  }

  /**
   * Decodes a stream into a bitmap taken from the pool.
   *
   * <p> When the region to decode is not empty, only that region is decoded.
   *
   * @param encodedImage the encoded image
   * @param inputStream the input stream to the image data
   * @param options the options for the decode
   * @param regionToDecode the subrectangle of interest in the image
   * @return the bitmap
   */
  protected CloseableReference<Bitmap> decodeStream(
          EncodedImage encodedImage,
          InputStream inputStream,
          BitmapFactory.Options options,
          Rect regionToDecode) {


    Preconditions.checkNotNull(inputStream);
    // A null or empty region gives zero sizes, which selects the full-image decode below.
    int width = regionToDecode == null ? 0 : regionToDecode.right - regionToDecode.left;
    int height = regionToDecode == null ? 0 : regionToDecode.bottom - regionToDecode.top;
    // Scales the region by outWidth / image width, the ratio left by the sample size. For example,
    // a region 1000 wide in a 4000-wide image with outWidth 1000 gives 1000*1000/4000 = 250.
    int scaledWidth = width * options.outWidth / encodedImage.getWidth();
    int scaledHeight = height * options.outHeight / encodedImage.getHeight();
    int bitmapSizeBytes;
    if (scaledWidth > 0 && scaledHeight > 0) {
      bitmapSizeBytes = BitmapUtil.getSizeInByteForBitmap(
              scaledWidth,
              scaledHeight,
              options.inPreferredConfig);
    } else {
      bitmapSizeBytes = BitmapUtil.getSizeInByteForBitmap(
              options.outWidth,
              options.outHeight,
              options.inPreferredConfig);
    }
    // The pooled bitmap is sized for the scaled region, or for the whole sampled image when there
    // is no region. A null from the pool becomes an exception.
    Bitmap reusedBitmap = bitmapPool.get(bitmapSizeBytes);
    if (reusedBitmap == null) {
      throw new NullPointerException("BitmapPool.get returned null");
    }
    // inBitmap makes the decoder write into the pooled bitmap instead of allocating a new one.
    options.inBitmap = reusedBitmap;

    Bitmap decodedBitmap = null;

    // Sometimes BitmapFactory.decodeStream can return null, which should be handled by callers.
    ByteBuffer byteBuffer = this.bufferPool.acquire();
    if (byteBuffer == null) {
      byteBuffer = ByteBuffer.allocate(16384);
    }
    try {
      options.inTempStorage = byteBuffer.array();
      if (scaledHeight > 0 && scaledWidth > 0) {
        // Shrinks the pooled bitmap to the region's output size so the region decoder can reuse
        // it.
        reusedBitmap.reconfigure(scaledWidth, scaledHeight, reusedBitmap.getConfig());
        BitmapRegionDecoder ds = BitmapRegionDecoder.newInstance(inputStream, true);
        try {
          decodedBitmap = ds.decodeRegion(regionToDecode, options);
        } finally {
          // Recycled in finally so the native region decoder is freed even when decodeRegion
          // throws.
          ds.recycle();
        }
      } else {
        decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
      }
    } catch (RuntimeException re) {
      // Returns the pooled bitmap before rethrowing so a failed decode does not keep it out of the
      // pool.
      bitmapPool.release(reusedBitmap);
      throw re;
    } catch (IOException ex) {
      // An IOException from creating the region decoder leaves decodedBitmap null, so the check
      // below releases the pooled bitmap and throws IllegalStateException.
      ex.printStackTrace();
    } finally {
      // The temp buffer goes back to the pool on every path.
      this.bufferPool.release(byteBuffer);
    }

    // Success means the decoder filled the pooled bitmap itself. A null or different result
    // releases the pooled bitmap and fails.
    if (reusedBitmap != decodedBitmap) {
      bitmapPool.release(reusedBitmap);
      if (decodedBitmap != null) {
        // also release decodedBitmap to keep bitmap cache in a clean state
        decodedBitmap.recycle();
      }
      throw new IllegalStateException();
    }
    // Closing this reference returns the bitmap to bitmapPool.
    return CloseableReference.of(decodedBitmap, bitmapPool);
  }

  private static BitmapFactory.Options prepareOptions(
          EncodedImage encodedImage,
          ImageDecodeOptions options,
          Rect regionToDecode) {
    
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    // The image's sample size applies to the bounds pass too, so outWidth and outHeight are the
    // sampled dimensions decodeStream scales by.
    decodeOptions.inSampleSize = encodedImage.getSampleSize();
    decodeOptions.inJustDecodeBounds = true;
    // fill outWidth and outHeight
    BitmapFactory.decodeStream(encodedImage.getInputStream(),null,decodeOptions);

    // BitmapFactory reports -1 when the bounds pass cannot read a header.
    if (decodeOptions.outWidth == -1 || decodeOptions.outHeight == -1) {
      throw new IllegalArgumentException();
    }

    int imageWidth = encodedImage.getWidth();
    int imageHeight = encodedImage.getHeight();
    if (regionToDecode != null) {
      // Reset to empty first, so options without a usable target size decode the whole image.
      regionToDecode.set(0,0,0,0);
      if (options != null && options instanceof RegionDecodeOptions) {
        RegionDecodeOptions regionDecodeOptions = (RegionDecodeOptions) options;
        float horizontalFocus = regionDecodeOptions.getHorizontalFocus();
        float verticalFocus = regionDecodeOptions.getVerticalFocus();
        int targetWidth = regionDecodeOptions.getTargetWidth();
        int targetHeight = regionDecodeOptions.getTargetHeight();
        if (targetWidth > 0 && targetHeight > 0) {
          // Grows the target to the largest rectangle of its aspect ratio that fits the image. For
          // a 4000x3000 image and a 200x100 target, the ratios are 20 and 30, so the minimum, 20,
          // gives 4000x2000. A focus of 0.5,0.5 then places it at x 0, y 1500-1000 = 500.
          float tileWidthRatio = imageWidth * 1.0f / targetWidth;
          float tileHeightRatio = imageHeight * 1.0f / targetHeight;
          float commonRatio = Math.min(tileWidthRatio, tileHeightRatio);//比例缩放后的目标大小
          targetWidth = (int) (targetWidth * commonRatio);
          targetHeight = (int) (targetHeight * commonRatio);
          int targetX = (int) (imageWidth * horizontalFocus - targetWidth / 2);
          int targetY = (int) (imageHeight * verticalFocus - targetHeight / 2);
          // Shifts the rectangle back inside the image. The clamps to 0 come last, so the left and
          // top edges win when the target is larger than the image.
          if (targetX > imageWidth - targetWidth) {
            targetX = imageWidth - targetWidth;
          }
          if (targetX < 0) {
            targetX = 0;
          }
          if (targetY > imageHeight - targetHeight) {
            targetY = imageHeight - targetHeight;
          }
          if (targetY < 0) {
            targetY = 0;
          }
          regionToDecode.set(targetX, targetY, targetX + targetWidth, targetY + targetHeight);
          // Clips the right and bottom edges, which can exceed the image after the left and top
          // edges were clamped to 0.
          regionToDecode.right = regionToDecode.right > imageWidth ? imageWidth : regionToDecode.right;
          regionToDecode.bottom = regionToDecode.bottom > imageHeight ? imageHeight : regionToDecode.bottom;
        }
      }
    }

    // Switches from the bounds pass to a real decode. inMutable lets the result serve later as an
    // inBitmap.
    decodeOptions.inJustDecodeBounds = false;
    decodeOptions.inDither = true;
    // Null options, as in the retry path, mean ARGB_8888.
    decodeOptions.inPreferredConfig = options == null ? Bitmap.Config.ARGB_8888 : options.bitmapConfig;
    decodeOptions.inMutable = true;
    return decodeOptions;
  }
}
