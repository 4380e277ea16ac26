/*
 * A preview view that draws one region of a source image, scaled to fill its own bounds.
 * setImageUri decodes the image through the Fresco pipeline at the view's size. If the view is not
 * laid out yet, the URI is held until onLayout. setSourceRegion supplies the full image size and
 * the region to show, both in the source's pixel space. onDraw centre-crops that region (or the
 * whole bitmap when there is none) to the view's aspect ratio, then maps it onto the canvas with
 * one matrix.
 */
package com.jalnelix.tuwen.article.detail.customcover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * @brief 和指定的CustomCoverZoomableDrawee关联的ImageView
 */
public class LinkedImageView extends View {

    /**
     * Size of the full source image, in the same pixel space as sourceRegion; it can differ from
     * the decoded bitmap because the decode is resized to this view.
     */
    private int sourceWidth;
    private int sourceHeight;
    private RectF sourceRegion;
    private Uri uri;
    /**
     * A URI set before layout; onLayout loads it and clears it.
     */
    private Uri pendingUri;

    /**
     * The decoded image that onDraw paints; while it is null, nothing is drawn.
     */
    Bitmap bitmap;
    private RectF drawRect = new RectF();
    private Matrix drawMatrix = new Matrix();


    public LinkedImageView(Context context) {
        super(context);
        initView();
    }

    public LinkedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinkedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){

    }

    public void setImageUri(Uri uri){
        this.uri = uri;
        // A null URI clears the bitmap and region and redraws, leaving the view blank.
        if(uri == null){
            bitmap = null;
            sourceHeight = 0;
            sourceWidth = 0;
            sourceRegion = null;
            invalidate();
        }else if(getWidth() == 0 || getHeight() == 0){
            pendingUri = uri;
        }else{
            // Decodes at roughly the view's size and rotates according to the image's orientation
            // metadata.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(getWidth(), getHeight()))
                    .setRotationOptions(RotationOptions.autoRotate())
                    .build();

            final DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(request, uri);
            // The result is delivered on the UI thread to a BitmapLoadSubscriber that holds this
            // view.
            dataSource.subscribe(new BitmapLoadSubscriber(this), UiThreadImmediateExecutorService.getInstance());
        }
    }

    public void setSourceRegion(int width, int height, RectF region) {
        sourceWidth = width;
        sourceHeight = height;
        // Clearing the region only redraws if a region was actually set.
        if (region == null) {
            if (sourceRegion != null) {
                sourceRegion = null;
                invalidate();
            }
        } else {
            // The existing RectF is reused, and the caller's values are copied into it rather than
            // keeping the caller's object.
            if (sourceRegion == null) {
                sourceRegion = new RectF();
            }
            sourceRegion.set(region);
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Replays a deferred URI once the view has a non-zero size, then clears it so it loads
        // only once.
        if(getWidth() > 0 && getHeight() > 0 && pendingUri != null){
            setImageUri(pendingUri);
            pendingUri = null;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(bitmap == null){
            return ;
        }
        // With no usable region, the whole bitmap is centre-cropped to the view's aspect ratio.
        // For an 800x600 bitmap in a 200x200 view: scale = min(4, 3) = 3, marginX = (800 - 600) /
        // 2 = 100 and marginY = 0, so drawRect is (100, 0, 700, 600).
        if(sourceRegion == null || sourceHeight == 0 || sourceWidth == 0){
            float scale = Math.min(bitmap.getWidth() * 1.0f/getWidth(), bitmap.getHeight() * 1.0f/getHeight());
            float marginX = (bitmap.getWidth() - getWidth() * scale) / 2;
            float marginY = (bitmap.getHeight() - getHeight() * scale) / 2;
            drawRect.set(marginX, marginY, bitmap.getWidth() - marginX, bitmap.getHeight() - marginY);
        }else{
            // The same centre crop is applied inside the region, trimming equal margins from its
            // longer side to match the view's aspect ratio.
            float currScale = Math.min(sourceRegion.width() * 1.0f/getWidth(), sourceRegion.height() * 1.0f/getHeight());
            float currWidth = getWidth() * currScale;
            float currHeight = getHeight() * currScale;
            float currMarginX = (sourceRegion.width() - currWidth) / 2;
            float currMarginY = (sourceRegion.height() - currHeight) / 2;
            drawRect.set(sourceRegion.left + currMarginX, sourceRegion.top + currMarginY,
                    sourceRegion.right - currMarginX, sourceRegion.bottom - currMarginY);
        }
        // First maps the bitmap into source-pixel space, then shifts drawRect's corner to the
        // origin.
        drawMatrix.setScale(sourceWidth * 1.0f / bitmap.getWidth(), sourceHeight * 1.0f / bitmap.getHeight());
        drawMatrix.postTranslate(-drawRect.left, -drawRect.top);

        // One uniform scale that makes drawRect's width fill the view; the height also fits,
        // because drawRect already has the view's aspect ratio.
        float targetScale = getWidth() * 1.0f / drawRect.width();
        drawMatrix.postScale(targetScale, targetScale);
        canvas.drawBitmap(bitmap, drawMatrix, null);
    }
}
