// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model): a line style texture.
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;

public final class TextureBitmap {
    private final Bitmap bitmap;

    TextureBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
