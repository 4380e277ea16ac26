/*
 * Base for Fresco scale types that also expose the unzoomed transform and image bounds they
 * compute, and that hold a ZoomableController whose zoom they can apply. The controller is null
 * until setController is called, so subclasses must check it.
 */
package com.qualator.wdimage.imagelib.view.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ScalingUtils;

public abstract class ZoomableScaleType extends ScalingUtils.AbstractScaleType implements ScalingUtils.StatefulScaleType {

    private ZoomableController controller;

    public void setController(ZoomableController controller) {
        this.controller = controller;
    }

    public ZoomableController getController() {
        return controller;
    }

    public abstract Matrix getMatrix(Matrix dst);

    public abstract RectF getImageBounds(RectF dst);

    public abstract void reset();

}
