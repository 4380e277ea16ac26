// Stand-in for Tencent raster map SDK: com.tencent.tencentmap.mapsdk.map.TencentMap.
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
public final class TencentMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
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

    public interface OnScreenShotListener {
        void a(Bitmap bitmap);
    }

    private final MobileTouchListener controller;

    TencentMap(MobileTouchListener controller) {
        this.controller = controller;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        controller.getOverlayManager().setOnMapClickListener(listener);
    }

    /** setOnMarkerDragListener */
    public void a(i listener) {
        controller.getOverlayManager().setOnMarkerDragListener(listener);
    }

    public MapMarker addMarker(MarkerOptions options) {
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

    /** The map as drawn now, handed over on the main thread. */
    public void getScreenShot(OnScreenShotListener listener) {
        MapView view = controller.getMapView();
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            listener.a(bitmap);
        });
    }
}
