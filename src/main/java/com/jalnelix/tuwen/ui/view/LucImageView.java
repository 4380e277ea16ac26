/*
 * WdImageView subclass that shows a rotating loading indicator, reads an optional border color,
 * and draws that border over the image. When a request builder arrives without an ImageRequest,
 * applyRequest fills in a small blurred request built from its URI. A CDN URL is rewritten for
 * 40×40, and the request decodes as ARGB_8888, resizes to 40×40 and blurs through
 * BlurPostprocessor. setBlurEnabled(false), a null URI or a GIF URI yields no request instead.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.utils.BlurUtils;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.util.ImageUrl;
import com.qualator.wdimage.imagelib.util.ImageUrlBuilder;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class LucImageView extends WdImageView {

    private RectF roundRect;

    private Paint borderPaint;
    private int borderColor;
    /**
     * Read through clearPending; false makes createRequest return null.
     */
    private boolean blurEnabled = true;

    public LucImageView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public LucImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public LucImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }

    /**
     * 是否使用模糊缩略图
     */
    public boolean clearPending() {
        // Returns blurEnabled unchanged; createRequest checks it before building a blurred
        // request.
        return blurEnabled;
    }

    @Override
    public void applyRequest(ImageRequestBuilder2 builder2) {
        ImageRequest request = builder2.getImageRequest();
        // Only a missing request is filled in, and createRequest may return null, which is then
        // set as is.
        if (request == null) {
            request = createRequest(builder2.getUri());
            builder2.setImageRequest(request);
        }
        super.applyRequest(builder2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn only for a non-transparent color; the default of 0 means no border.
        if (Color.alpha(borderColor) != 0) {
            // Created on first use and reused for later draws.
            if (borderPaint == null) {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
            }
            borderPaint.setColor(borderColor);
            GenericDraweeHierarchy hierarchy = getHierarchy();
            int contentLeft = getPaddingLeft(), contentTop = getPaddingTop(), contentBottom = getHeight() - getPaddingBottom(), contentRight = getWidth() - getPaddingRight();

            boolean defaultDraw = true;
            if (hierarchy != null) {
                RoundingParams roundingParams = hierarchy.getRoundingParams();
                if (roundingParams != null) {
                    // Rounds the border width half up; for example, 2.6 becomes 3.
                    int borderWidth = (int) (roundingParams.getBorderWidth() + 0.5F);
                    borderPaint.setStrokeWidth(borderWidth);
                    if (roundingParams.getRoundAsCircle()) {
                        // The circle is centered on the padded content, and its radius is half of
                        // the smaller side less the border width. For example, a 200×100 area with
                        // a 4 px border gives min(196, 96) / 2 = 48, using integer division.
                        canvas.drawCircle((contentLeft + contentRight) / 2, (contentTop + contentBottom) / 2, Math.min(contentRight - contentLeft - borderWidth, contentBottom - contentTop - borderWidth) / 2, borderPaint);
                        defaultDraw = false;
                    } else if (roundingParams.getCornersRadii() != null) {
                        float[] radii = roundingParams.getCornersRadii();
                        if (roundRect == null) {
                            roundRect = new RectF();
                        }
                        // Inset by the full border width; radii[1] is used as both the x and y
                        // radius for every corner.
                        roundRect.set(contentLeft + borderWidth, contentTop + borderWidth, contentRight - borderWidth, contentBottom - borderWidth);
                        canvas.drawRoundRect(roundRect, radii[1], radii[1], borderPaint);
                        defaultDraw = false;
                    }
                }
            }
            // Without circle or corner rounding, a plain rectangle is drawn on the padded content
            // bounds.
            if (defaultDraw) {
                canvas.drawRect(contentLeft, contentTop, contentRight, contentBottom, borderPaint);
            }

        }
    }

    private ImageRequest createRequest(Uri uri) {
        // A null result leaves the builder without a request, and applyRequest still passes it on.
        if (uri == null || !clearPending() || UriHelper.isGif(uri.toString())) {
            return null;
        }
        // Only CDN hosts are rewritten: ImageUrlBuilder asks for size 40×40 at sample density 1
        // before the URI is parsed again.
        if (ImageUrl.isCdnHost(uri)) {
            ImageUrlBuilder imgBuilder = new ImageUrlBuilder(uri.toString());
            imgBuilder.setSize(40, 40);
            imgBuilder.setSampleDensity(1);
            uri = Uri.parse(imgBuilder.build());
        }
        ImageDecodeOptionsBuilder decodeBuilder = ImageDecodeOptions.newBuilder();
        decodeBuilder.setBitmapConfig(Bitmap.Config.ARGB_8888);
        return ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(new BlurPostprocessor())
                .setImageDecodeOptions(decodeBuilder.build())
                .setResizeOptions(new ResizeOptions(40,40))
                .build();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources resources = getResources();
        // ic_imageloading is wrapped in an AutoRotateDrawable with a 1000 interval and set both on
        // the hierarchy and as the progress drawable.
        Drawable progressDrawable = resources.getDrawable(R.drawable.ic_imageloading);
        AutoRotateDrawable autoRotateDrawable = new AutoRotateDrawable(progressDrawable,1000);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setProgressBarImage(autoRotateDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
        setProgressDrawable(autoRotateDrawable);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LucImageView, defStyleAttr, 0);
        // Index 0 of the styleable is the border color; when it is absent, the field keeps its
        // default of 0.
        borderColor = typedArray.getColor(0, borderColor);
        typedArray.recycle();
    }

    /**
     * Fresco postprocessor that blurs the decoded bitmap in place.
     */
    public static class BlurPostprocessor extends BasePostprocessor {

        private float radius = 8f;

        public BlurPostprocessor() {

        }

        public BlurPostprocessor(float radius) {
            this.radius = radius;
        }

        @Override
        public String getName() {
            return "BlurPostProcessor";
        }

        @Override
        public void process(final Bitmap bitmap) {
            // Above SDK 16, the RenderScript blur is tried first, with fastBlur used if it throws
            // RSRuntimeException. Older versions use fastBlur directly; both paths use a radius of
            // 8.
            if (Build.VERSION.SDK_INT > 16) {
                try {
                    BlurUtils.renderScriptBlur(TuWenApp.getInstance(), bitmap, 8f, true);
                } catch (RSRuntimeException e) {
                    BlurUtils.fastBlur(bitmap, 8, true);
                }
            } else {
                BlurUtils.fastBlur(bitmap, 8, true);
            }
        }
    }
}
