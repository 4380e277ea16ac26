/*
 * Process-wide singleton that sets up the Fresco image pipeline once through init. It takes an
 * ImageConfig, or defaults when given null, and builds a pipeline config with an OkHttp-backed
 * network fetcher, a sized disk cache and region-decoder overrides. It then initializes Fresco,
 * the region decoder, RegionDecodeManager and ImageUrlConfig, in that order. Afterwards it exposes
 * the chosen flags to other code, along with urlMap, where the fetchers record each rewritten
 * network URL against the URL it came from.
 */
package com.qualator.wdimage.imagelib;

import android.content.Context;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.qualator.network.vap.core.VapCore;
import com.qualator.wdimage.imagelib.fetch.WdOkHttpNetworkFetcher;
import com.qualator.wdimage.imagelib.util.ImageCacheStatsLogger;
import com.qualator.wdimage.imagelib.util.ImageUrlConfig;
import com.qualator.wdimage.imagelib.util.StorageUtils;
import com.qualator.wdimage.imagelib.widget.region.RegionDecodeManager;
import com.qualator.wdimage.imagelib.widget.region.RegionImageDecoder;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class ImageCenter {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile ImageCenter instance;
    public String userAgent = "androidImgCenter/0.6.11";
    private ImagePipelineConfig pipelineConfig;
    private Context context;
    private boolean debug;
    private String imgFormat;
    private String cacheDirName;
    private boolean progressiveEnabled;
    private boolean urlFormatEnabled;
    private boolean initialized;
    /**
     * Keys are formatted URLs and values the URLs they were built from. Entries are put by
     * BaseFetcher and FrescoFetcher, possibly from different threads, hence the concurrent map.
     */
    private ConcurrentHashMap<String, String> urlMap = new ConcurrentHashMap<>(200);

    private ImageCenter() {
    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static ImageCenter getInstance() {
        if (instance == null) {
            synchronized (ImageCenter.class) {
                if (instance == null) {
                    instance = new ImageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * context must be non-null, or checkNotNull throws before any state changes. Only its
     * application context is kept, so the singleton does not hold the caller's Activity or
     * Service.
     */
    public void init(Context context, ImageConfig imageConfig) {
        this.context = Preconditions.checkNotNull(context).getApplicationContext();
        if (imageConfig == null) {
            imageConfig = ImageConfig.newBuilder().build();
        }
        this.debug = imageConfig.isDebug();
        this.urlFormatEnabled = imageConfig.isUrlFormat();
        this.imgFormat = imageConfig.getImgFormat();
        this.progressiveEnabled = imageConfig.isProgressive();
        // With the default directory "wd" this gives "wd_image_cache".
        this.cacheDirName = imageConfig.getDiskCacheDir() + "_image_cache";
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
        OkHttpClient originalOkHttpClient;
        // Any Throwable from the shared client lookup is printed, and a fresh OkHttpClient with
        // default settings is used instead, so init still completes.
        try {
            originalOkHttpClient = VapCore.getInstance().getCachedClient();
        } catch (Throwable t) {
            t.printStackTrace();
            originalOkHttpClient = new OkHttpClient();
        }
        configBuilder.setNetworkFetcher(new WdOkHttpNetworkFetcher(originalOkHttpClient));
        configBuilder.setBitmapsConfig(imageConfig.getBitmapConfig());
        // Configured sizes are in megabytes. The product is computed in int before being widened,
        // so each value must stay below 2048. Example: the default 80 becomes 83,886,080 bytes.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(StorageUtils.getDiskCacheDir(context)).setBaseDirectoryName(this.cacheDirName).setMaxCacheSize(imageConfig.getMaxDiskCacheSize() * 1024 * 1024).setMaxCacheSizeOnLowDiskSpace(imageConfig.getMaxDiskCacheSizeOnLowDiskSpace() * 1024 * 1024).setMaxCacheSizeOnVeryLowDiskSpace(imageConfig.getMaxDiskCacheSizeOnVeryLowDiskSpace() * 1024 * 1024).build();
        configBuilder.setMainDiskCacheConfig(diskCacheConfig);
        configBuilder.setDownsampleEnabled(imageConfig.isDownsampleEnabled());
        configBuilder.experiment().setUseDownsampligRatioForResizing(imageConfig.isUseDownsamplingRatio());
        // Selects Java buffer-backed memory chunks and turns off Fresco's native code through the
        // experiment settings.
        configBuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true);
        configBuilder.setImageCacheStatsTracker(new ImageCacheStatsLogger());
        // Must run before configBuilder.build(), because it stores the decoder config on the
        // builder. The returned decoder is only initialized after Fresco.initialize, since it
        // needs Fresco's pipeline factory.
        RegionImageDecoder drfeeImageDecoder = buildDecoderConfig(configBuilder,imageConfig);
        logConfig(imageConfig);
        pipelineConfig = configBuilder.build();
        Fresco.initialize(context, pipelineConfig);
        drfeeImageDecoder.init(pipelineConfig, Fresco.getImagePipelineFactory());
        RegionDecodeManager.INSTANCE.init(pipelineConfig);
        ImageUrlConfig.init(context);
        // Set last, so isInitialized reports true only when every earlier step returned without
        // throwing.
        this.initialized = true;
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * Changes only later reads of the flag; logConfig has already run during init.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isUrlFormatEnabled() {
        return this.urlFormatEnabled;
    }

    public void setUrlFormatEnabled(boolean urlFormatEnabled) {
        this.urlFormatEnabled = urlFormatEnabled;
    }

    public String getImgFormat() {
        return this.imgFormat;
    }

    public boolean isProgressiveEnabled() {
        return this.progressiveEnabled;
    }

    public ConcurrentHashMap<String, String> getUrlMap() {
        return this.urlMap;
    }

    /**
     * One RegionImageDecoder instance is registered for JPEG, BMP, PNG and four WebP variants.
     * Custom decoders from the ImageConfig are registered afterwards, so for a shared format they
     * replace it. Each custom format checker is added with a null format and a null decoder.
     */
    private RegionImageDecoder buildDecoderConfig(ImagePipelineConfig.Builder configBuilder, ImageConfig imageConfig) {
        ImageDecoderConfig.Builder decoderBuilder = ImageDecoderConfig.newBuilder();
        RegionImageDecoder drfeeImageDecoder = new RegionImageDecoder();
        decoderBuilder.overrideDecoder(DefaultImageFormats.JPEG, drfeeImageDecoder);
        decoderBuilder.overrideDecoder(DefaultImageFormats.BMP, drfeeImageDecoder);
        decoderBuilder.overrideDecoder(DefaultImageFormats.PNG, drfeeImageDecoder);
        decoderBuilder.overrideDecoder(DefaultImageFormats.WEBP_EXTENDED, drfeeImageDecoder);
        decoderBuilder.overrideDecoder(DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA, drfeeImageDecoder);
        decoderBuilder.overrideDecoder(DefaultImageFormats.WEBP_LOSSLESS, drfeeImageDecoder);
        decoderBuilder.overrideDecoder(DefaultImageFormats.WEBP_SIMPLE, drfeeImageDecoder);
        if (imageConfig.getDecoderConfig() != null) {
            ImageDecoderConfig decoderConfig = imageConfig.getDecoderConfig();
            if (decoderConfig.getCustomImageDecoders() != null) {
                for (ImageFormat imageFormat : decoderConfig.getCustomImageDecoders().keySet())
                    decoderBuilder.overrideDecoder(imageFormat, decoderConfig.getCustomImageDecoders().get(imageFormat));
            }
            if (decoderConfig.getCustomImageFormats() != null) {
                for (ImageFormat.FormatChecker formatChecker : decoderConfig.getCustomImageFormats())
                    decoderBuilder.addDecodingCapability(null, formatChecker, null);
            }
        }
        configBuilder.setImageDecoderConfig(decoderBuilder.build());

        return drfeeImageDecoder;
    }

    /**
     * Prints the whole configuration, but only when debug was enabled in the ImageConfig.
     */
    private void logConfig(ImageConfig imageConfig) {
        if (this.debug)
            Log.d("WdImage", "WDImageComponent init...Config:DiskCacheDir->" + imageConfig.getDiskCacheDir() + ",MaxDiskCacheSize->" + imageConfig.getMaxDiskCacheSize() + ",MaxDiskCacheSizeOnLowDiskSpace->" + imageConfig.getMaxDiskCacheSizeOnLowDiskSpace() + ",MaxDiskCacheSizeOnVeryLowDiskSpace->" + imageConfig.getMaxDiskCacheSizeOnVeryLowDiskSpace() + ",BitmapConfig->" + imageConfig.getBitmapConfig() + ",UrlFormat->" + imageConfig.isUrlFormat() + ",ImgFormat->" + imageConfig.getImgFormat() + ",IsDebug->" + imageConfig.isDebug());
    }

    public boolean isInitialized() {
        return initialized;
    }

}
