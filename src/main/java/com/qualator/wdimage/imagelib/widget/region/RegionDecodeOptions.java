/*
 * Extends the pipeline's decode options with a focus point and a target size. RegionImageDecoder
 * checks for this type with instanceof to choose region decoding. The nested Builder starts from
 * an existing options object, lets callers set the extra fields, and builds an immutable instance.
 * Equality and hashing add the extra fields on top of the base class's own.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.os.Build;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;

public class RegionDecodeOptions extends ImageDecodeOptions {

    private final ImageDecodeOptions options;

    private final float horizontalFocus;
    private final float verticalFocus;
    private final int targetWidth;
    private final int targetHeight;

    /**
     * Uses the same API level, 21, at which RegionImageDecoder.init chooses the pooled region
     * decoder.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public RegionDecodeOptions(Builder builder) {
        super(builder);
        options = builder.options;
        horizontalFocus = builder.horizontalFocus;
        verticalFocus = builder.verticalFocus;
        targetWidth = builder.targetWidth;
        targetHeight = builder.targetHeight;
    }

    public float getHorizontalFocus() {
        return horizontalFocus;
    }

    public float getVerticalFocus() {
        return verticalFocus;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Focus values are truncated to hundredths for hashing. For example, 0.5f and 0.504f both
        // add 50. Equal floats always give equal ints, so the hash stays consistent with equals,
        // while equals still tells such values apart.
        hashCode = hashCode * 31 + (int) (horizontalFocus * 100);
        hashCode = hashCode * 31 + (int) (verticalFocus * 100);
        hashCode = hashCode * 31 + targetWidth;
        hashCode = hashCode * 31 + targetHeight;
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals this type. The base class must
        // also agree on its own fields before the extra fields are compared.
        if (o == null || getClass() != o.getClass() || !super.equals(o)) {
            return false;
        }
        RegionDecodeOptions that = (RegionDecodeOptions) o;
        return Float.compare(horizontalFocus, that.horizontalFocus) == 0
                && Float.compare(verticalFocus, that.verticalFocus) == 0
                && targetWidth == that.targetWidth
                && targetHeight == that.targetHeight;
    }

    public static class Builder extends ImageDecodeOptionsBuilder {

        private ImageDecodeOptions options;
        /**
         * When no setter is called, the focus is the centre (0.5, 0.5) and both target dimensions
         * stay 0.
         */
        private float horizontalFocus = 0.5f;
        private float verticalFocus = 0.5f;
        private int targetWidth;
        private int targetHeight;

        public Builder(ImageDecodeOptions options) {
            this.options = options;
            // With null options, the base fields keep the builder's defaults; otherwise setFrom
            // copies them from the given options.
            if (options != null) {
                setFrom(options);
            }
        }

        public Builder setHorizontalFocus(float horizontalFocus) {
            this.horizontalFocus = horizontalFocus;
            return this;
        }

        public Builder setVerticalFocus(float verticalFocus) {
            this.verticalFocus = verticalFocus;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        /**
         * Even callers holding only the base builder type get a RegionDecodeOptions from this
         * method.
         */
        @Override
        @Deprecated
        public ImageDecodeOptions build() {
            return buildRegionDecodeOptions();
        }

        public RegionDecodeOptions buildRegionDecodeOptions() {
            return new RegionDecodeOptions(this);
        }
    }
}
