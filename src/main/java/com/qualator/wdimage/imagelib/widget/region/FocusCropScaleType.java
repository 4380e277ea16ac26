/*
 * A scale type that hands its work to the library's focus-crop transform, exposed as a single
 * shared instance.
 */
package com.qualator.wdimage.imagelib.widget.region;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class FocusCropScaleType extends ScalingUtils.AbstractScaleType {

    public static final FocusCropScaleType INSTANCE = new FocusCropScaleType();

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect,
                                 int childWidth, int childHeight,
                                 float focusX, float focusY,
                                 float scaleX, float scaleY) {
        // scaleX and scaleY are dropped, so the matrix depends only on the parent rect, the child
        // size and the focus point.
        ScalingUtils.ScaleType.FOCUS_CROP.getTransform(outTransform, parentRect, childWidth, childHeight, focusX, focusY);
    }
}
