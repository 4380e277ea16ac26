// Stand-in for Tencent raster map SDK: TencentMap, under its ProGuard name com.tencent.tencentmap.mapsdk.map.h.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MapMarker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.rastercore.control.MobileTouchListener;

/**
 * With the listener interfaces and methods as the app calls them.
 */
public final class h {

    /** OnMapClickListener */
    public interface e {
        void a(LatLng latLng);
    }

    /** OnMarkerDragListener: a on drag start, c while dragging, b when the marker is dropped. */
    public interface i {
        void a(MapMarker marker);

        void b(MapMarker marker);

        void c(MapMarker marker);

        default void onMarkerDragStart(MapMarker marker) {
            a(marker);
        }

        default void onMarkerDrag(MapMarker marker) {
            c(marker);
        }

        default void onMarkerDragEnd(MapMarker marker) {
            b(marker);
        }
    }

    /** OnScreenShotListener */
    public interface j {
        void a(Bitmap bitmap);
    }

    private final MobileTouchListener controller;

    h(MobileTouchListener controller) {
        this.controller = controller;
    }

    /** setOnMapClickListener */
    public void a(e listener) {
        controller.getOverlayManager().setOnMapClickListener(listener);
    }

    /** setOnMarkerDragListener */
    public void a(i listener) {
        controller.getOverlayManager().setOnMarkerDragListener(listener);
    }

    /** addMarker */
    public MapMarker a(MarkerOptions options) {
        return new MapMarker(controller.addMarker(options));
    }

    /** animateTo: moves the camera centre to the point. */
    public void a(LatLng center) {
        controller.animateCamera(center, Float.NaN);
    }

    /** animateCamera */
    public void a(CameraUpdate update) {
        controller.animateCamera(null, update.zoom);
    }

    /** getScreenShot: the map as drawn now, handed over on the main thread. */
    public void a(j listener) {
        MapView view = controller.getMapView();
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.a(bitmap);
        });
    }
}
