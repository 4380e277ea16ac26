/*
 * A ZoomableDrawee with a spinning loading icon: each constructor wraps ic_imageloading in a
 * Fresco AutoRotateDrawable that turns once per 1000 ms and installs that single drawable both as
 * the hierarchy's progress image, scaled center-inside, and as the view's progress drawable. Only
 * AttributeSet constructors exist, as used by XML inflation.
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.jalnelix.tuwen.R;
import com.qualator.wdimage.imagelib.view.zoomable.ZoomableDrawee;

public class ZoomableProgressView extends ZoomableDrawee {
    public ZoomableProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLoadingIndicator(context, attrs);
    }

    public ZoomableProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLoadingIndicator(context, attrs);
    }

    //setting loading drawable on init
    private void setupLoadingIndicator(Context cx, AttributeSet attrs){
        Drawable progressDrawable = this.getResources().getDrawable(R.drawable.ic_imageloading);
        AutoRotateDrawable drawable = new AutoRotateDrawable(
                progressDrawable,
                1000
        );
        getHierarchy().setProgressBarImage(drawable, ScalingUtils.ScaleType.CENTER_INSIDE);
        setProgressDrawable(drawable);
    }
}
