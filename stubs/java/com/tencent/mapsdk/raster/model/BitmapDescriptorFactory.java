// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model.BitmapDescriptorFactory).
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** A red pin whose tip is the bottom centre. */
    public static BitmapDescriptor defaultMarker() {
        // This pin is drawn here at 40 by 56 pixels rather than taken from the SDK's own marker
        // image.
        Bitmap bitmap = Bitmap.createBitmap(40, 56, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFE53935);
        Path pin = new Path();
        pin.moveTo(20, 56);
        pin.lineTo(4, 28);
        pin.lineTo(36, 28);
        pin.close();
        canvas.drawPath(pin, paint);
        canvas.drawCircle(20, 20, 18, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(20, 20, 7, paint);
        return new BitmapDescriptor(bitmap);
    }
}
