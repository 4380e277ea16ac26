/*
 * Settings read once by ImageCenter.init. Values are copied from a Builder into the config at
 * build time. The Builder has one setter, setUseDownsamplingRatio, so every other field always
 * keeps its default. Those defaults are RGB_565 bitmaps, directory "wd", disk cache limits of 80,
 * 20 and 4 MB, URL formatting, progressive loading and downsampling on, debug off, and no decoder
 * config.
 */
package com.qualator.wdimage.imagelib;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.decoder.ImageDecoderConfig;

public class ImageConfig {
    private final Bitmap.Config bitmapConfig;
    private final String diskCacheDir;
    /**
     * Megabytes; ImageCenter multiplies this and the two low-space limits by 1024 * 1024 to get
     * bytes.
     */
    private final int maxDiskCacheSize;
    private int maxDiskCacheSizeOnVeryLowDiskSpace;
    private final String imgFormat;
    private final boolean urlFormat;
    /**
     * Null unless set on the builder; ImageCenter skips custom decoders and formats when it is
     * null.
     */
    private final ImageDecoderConfig decoderConfig;
    private final boolean downsampleEnabled;
    private final boolean useDownsamplingRatio;
    private final boolean progressive;
    private final boolean debug;
    private int maxDiskCacheSizeOnLowDiskSpace;

    /**
     * Copies every builder value once, so later use of the same builder does not alter a config
     * that is already built.
     */
    private ImageConfig(Builder builder) {
        this.bitmapConfig = builder.bitmapConfig;
        this.diskCacheDir = builder.diskCacheDir;
        this.maxDiskCacheSize = builder.maxDiskCacheSize;
        this.maxDiskCacheSizeOnLowDiskSpace = builder.maxDiskCacheSizeOnLowDiskSpace;
        this.maxDiskCacheSizeOnVeryLowDiskSpace = builder.maxDiskCacheSizeOnVeryLowDiskSpace;
        this.debug = builder.debug;
        this.imgFormat = builder.imgFormat;
        this.urlFormat = builder.urlFormat;
        this.progressive = builder.progressive;
        this.decoderConfig = builder.decoderConfig;
        this.downsampleEnabled = builder.downsampleEnabled;
        this.useDownsamplingRatio = builder.useDownsamplingRatio;
    }

    public Bitmap.Config getBitmapConfig() {
        return this.bitmapConfig;
    }

    public String getDiskCacheDir() {
        return this.diskCacheDir;
    }

    public int getMaxDiskCacheSize() {
        return this.maxDiskCacheSize;
    }

    public int getMaxDiskCacheSizeOnLowDiskSpace() {
        return this.maxDiskCacheSizeOnLowDiskSpace;
    }

    public int getMaxDiskCacheSizeOnVeryLowDiskSpace() {
        return this.maxDiskCacheSizeOnVeryLowDiskSpace;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public String getImgFormat() {
        return this.imgFormat;
    }

    public boolean isUrlFormat() {
        return this.urlFormat;
    }

    public boolean isProgressive() {
        return this.progressive;
    }

    public ImageDecoderConfig getDecoderConfig() {
        return this.decoderConfig;
    }

    public boolean isDownsampleEnabled() {
        return this.downsampleEnabled;
    }

    public boolean isUseDownsamplingRatio() {
        return this.useDownsamplingRatio;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * RGB_565 stores two bytes per pixel and has no alpha channel, halving memory compared
         * with ARGB_8888.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        private String diskCacheDir = "wd";
        private int maxDiskCacheSize = 80;
        private int maxDiskCacheSizeOnLowDiskSpace = 20;
        private int maxDiskCacheSizeOnVeryLowDiskSpace = 4;
        private boolean debug = false;
        private String imgFormat = "";
        private boolean urlFormat = true;
        private boolean disableImgFormat = false;
        private boolean progressive = true;

        private ImageDecoderConfig decoderConfig;
        private boolean downsampleEnabled = true;
        private boolean useDownsamplingRatio = false;

        private Builder() {
        }

        public Builder setUseDownsamplingRatio(boolean useDownsamplingRatio) {
            this.useDownsamplingRatio = useDownsamplingRatio;
            return this;
        }

        /**
         * Each call creates a new ImageConfig from the builder's current values, so one builder
         * can produce several configs.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
