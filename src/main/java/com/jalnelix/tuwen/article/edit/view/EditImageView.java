/*
 * Shows an item's image and sizes itself from the loaded image's aspect ratio. The ratio comes
 * from the internal load listener, which also stores it in a static map keyed by URI and shared by
 * every instance, so a view that is given a URI seen before gets its ratio at once. Auto-load is
 * turned off and a rotating loading drawable is installed at construction. When the request
 * builder has no request, a small blurred preview request is supplied.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.utils.UriHelper;
import com.qualator.wdimage.imagelib.fetch.ImageRequestBuilder2;
import com.qualator.wdimage.imagelib.util.ImageUrl;
import com.qualator.wdimage.imagelib.util.ImageUrlBuilder;
import com.qualator.wdimage.imagelib.view.LongImageView;

import java.util.HashMap;
import java.util.Map;

public class EditImageView extends LongImageView {
    // Aspect ratios of already loaded images, keyed by uri
    static Map<String, Float> aspectRatios = new HashMap<>();
    private OnImageLoadedListener loadListener;
    private Uri imageUri;
    private boolean aspectRatioSet = false;
    /**
     * Forwards to the outside listener first, so inside that callback applyPending() still reports
     * whether the ratio came from the cache. A 400x300 image with rotation 90 gives 400/300 =
     * 1.33, and the odd quarter turn flips it to 0.75.
     */
    private OnImageLoadedListener imageSetListener = (v, ei) -> {
        if (loadListener != null) {
            loadListener.onImageLoaded(v, ei);
        }
        float aspectRatio = 1.0f * ei.getWidth() / ei.getHeight();
        boolean rotate = (ei.getRotationAngle() / 90) % 2 == 1;
        if (rotate) {
            aspectRatio = 1 / aspectRatio;
        }
        aspectRatioSet = true;
        setAspectRatio(aspectRatio);
        if (imageUri != null) {
            aspectRatios.put(imageUri.toString(), aspectRatio);
        }
    };
    public EditImageView(Context context) {
        super(context);
        clearPending();
    }
    
    public EditImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPending();
    }
    
    public EditImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPending();
    }
    
    /**
     * True once an aspect ratio is known for the current URI, either from the shared map or from a
     * finished load; setImageUri resets it to false.
     */
    public boolean applyPending() {
        return aspectRatioSet;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minHeight = ViewCompat.getMinimumHeight(this);
        // When the measured height is below the minimum height, the view is measured again with
        // the minimum as an exact height.
        if (minHeight > getMeasuredHeight()) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY));
        }
    }
    
    @Override
    public void setListener(OnImageLoadedListener listener) {
        // The outside listener is only stored, not passed to the superclass, so the internal
        // listener set in clearPending stays registered and calls it.
        loadListener = listener;
    }
    
    @Override
    public void setImageUri(Uri uri) {
        aspectRatioSet = false;
        imageUri = uri;
        // The flag and the URI are set before loading so the internal listener caches the ratio
        // under this URI.
        super.setImageUriWithSize(uri, 800, 800, 600);
        if (this.imageUri != null && aspectRatios.containsKey(imageUri.toString())) {
            aspectRatioSet = true;
            setAspectRatio(aspectRatios.get(imageUri.toString()));
        } else {
            // Resets the ratio to 0 for an unknown URI, so a ratio left from a previously shown
            // URI does not apply.
            setAspectRatio(0f);
        }
    }
    
    @Override
    public void applyRequest(ImageRequestBuilder2 requestBuilder) {
        // An existing request is kept. Otherwise the preview request is used, which can be null
        // for a null or GIF URI.
        if (requestBuilder.getImageRequest() == null) {
            ImageRequest request = buildImageRequest(requestBuilder.getUri());
            requestBuilder.setImageRequest(request);
        }
        super.applyRequest(requestBuilder);
    }
    
    private void clearPending() {
        // Must run in every constructor: later loads then wait for setImageUri, and the internal
        // load listener is registered once.
        setAutoLoad(false);
        super.setListener(imageSetListener);
        Drawable loadingImage = getResources().getDrawable(R.drawable.ic_imageloading);
        // The loading icon rotates with a 1000 ms interval and is used both as the hierarchy's
        // progress image and as the progress drawable.
        AutoRotateDrawable rotateImage = new AutoRotateDrawable(loadingImage, 1000);
        getHierarchy().setProgressBarImage(rotateImage, ScalingUtils.ScaleType.CENTER_INSIDE);
        setProgressDrawable(rotateImage);
    }
    
    // Small post-processed preview request used while the full image loads
    private ImageRequest buildImageRequest(Uri url) {
        ImageRequest imageRequest = null;
        if (url != null && !UriHelper.isGif(url.toString())) {
            // Only CDN URLs are rewritten to ask the server for a 40x40 image at sample density 1;
            // other URLs are fetched as they are.
            if (ImageUrl.isCdnHost(url)) {
                ImageUrlBuilder builder = new ImageUrlBuilder(url.toString());
                builder.setSize(40, 40);
                builder.setSampleDensity(1);
                url = Uri.parse(builder.build());
            }
            ImageDecodeOptionsBuilder optionsBuilder = ImageDecodeOptions.newBuilder();
            optionsBuilder.setBitmapConfig(Bitmap.Config.ARGB_8888);
            // Decodes in ARGB_8888, resizes to 40x40 and blurs the result with LucImageView's
            // postprocessor.
            imageRequest = ImageRequestBuilder.newBuilderWithSource(url)
                    .setPostprocessor(new LucImageView.BlurPostprocessor()).setImageDecodeOptions(optionsBuilder.build())
                    .setResizeOptions(new ResizeOptions(40, 40)).build();
        }
        return imageRequest;
    }
    
}
