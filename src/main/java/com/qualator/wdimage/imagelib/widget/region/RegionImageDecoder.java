/*
 * Pipeline ImageDecoder that routes by format: JPEG goes to decodeJpeg and other known formats to
 * decodeNonJpeg. Each path tries the region decoder only when the options are a
 * RegionDecodeOptions; otherwise it decodes the whole image with the platform decoder. init must
 * run before decode, because it fills both decoder fields from the pipeline config and factory.
 * Every path wraps the bitmap in a CloseableStaticBitmap that carries the encoded image's rotation
 * angle.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.Pools;

import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoder;

public class RegionImageDecoder implements ImageDecoder {

    /**
     * Set in init and used both for the whole-image paths and as the fallback when region decoding
     * throws.
     */
    private PlatformDecoder platformDecoder;

    private RegionBitmapDecoder regionDecoder;

    public void init(ImagePipelineConfig config, ImagePipelineFactory fresco) {
        platformDecoder = fresco.getPlatformDecoder();
        // On API 21 and above, bitmaps come from the pipeline's bitmap pool. A synchronized pool
        // is sized to the flex byte-array pool's thread count. Older versions wrap the platform
        // decoder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PoolFactory poolFactory = config.getPoolFactory();
            int maxNumThreads = poolFactory.getFlexByteArrayPoolMaxNumThreads();
            regionDecoder = new PooledBitmapDecoder(
                    poolFactory.getBitmapPool(),
                    maxNumThreads,
                    new Pools.SynchronizedPool<>(maxNumThreads));
        } else {
            regionDecoder = new PlatformBitmapDecoder(platformDecoder);
        }
    }

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length,
                                 QualityInfo qualityInfo, ImageDecodeOptions options) {
        ImageFormat imageFormat = encodedImage.getImageFormat();
        // An unknown format is rejected before any decoder runs, so it never falls through to the
        // non-JPEG path.
        if (imageFormat == ImageFormat.UNKNOWN) {
            throw new IllegalArgumentException("unknown image format");
        }
        if (imageFormat == DefaultImageFormats.JPEG) {
            return decodeJpeg(encodedImage, length, qualityInfo, options);
        } else {
            return decodeNonJpeg(encodedImage, options);
        }
    }

    public CloseableStaticBitmap decodeNonJpeg(EncodedImage encodedImage, ImageDecodeOptions options) {
        CloseableReference<Bitmap> bitmapReference;
        // Plain ImageDecodeOptions skip region decoding entirely.
        if (options instanceof RegionDecodeOptions) {
            try {
                bitmapReference = regionDecoder.decodeRegion(encodedImage, options);
            } catch (Exception e) {
                // 解码区域图片发生异常，可能不支持区域解码，尝试整图解码
                bitmapReference = platformDecoder.decodeFromEncodedImage(encodedImage, options.bitmapConfig, null);
            }
        } else {
            bitmapReference = platformDecoder.decodeFromEncodedImage(encodedImage, options.bitmapConfig, null);
        }
        try {
            // Non-JPEG results always report full quality, whatever qualityInfo decode received.
            // The finally closes this method's own reference even if construction throws.
            return new CloseableStaticBitmap(bitmapReference, ImmutableQualityInfo.FULL_QUALITY,
                    encodedImage.getRotationAngle());
        } finally {
            bitmapReference.close();
        }
    }

    public CloseableStaticBitmap decodeJpeg(EncodedImage encodedImage, int length,
                                            QualityInfo qualityInfo, ImageDecodeOptions options) {
        CloseableReference<Bitmap> bitmapReference;
        if (options instanceof RegionDecodeOptions) {
            try {
                // 区域图片的jpeg格式解码
                bitmapReference = regionDecoder.decodeRegionSampled(encodedImage, options, length);
            } catch (Exception e) {
                // 解码区域图片发生异常，可能不支持区域解码，尝试整图解码
                bitmapReference = platformDecoder.decodeJPEGFromEncodedImage(encodedImage,
                        options.bitmapConfig, null, length);
            }
        } else {
            bitmapReference = platformDecoder.decodeJPEGFromEncodedImage(encodedImage,
                    options.bitmapConfig, null, length);
        }
        try {
            // Unlike the non-JPEG path, the caller's qualityInfo is passed through unchanged.
            return new CloseableStaticBitmap(bitmapReference, qualityInfo,
                    encodedImage.getRotationAngle());
        } finally {
            bitmapReference.close();
        }
    }
}
