/*
 * Wraps a Bitmap given at construction so it can be passed along as one event object.
 */
package com.jalnelix.tuwen.imgeditor.model.event;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GetCropBitmapEvent implements Serializable{
    private Bitmap bitmap;
    public GetCropBitmapEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
}
