// Stand-in for Tencent raster map SDK: its map controller com.tencent.mapsdk.rastercore.control.MobileTouchListener.
package com.tencent.mapsdk.rastercore.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.rastercore.render.marker.Marker;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the markers, moves the camera and turns touches into pans and taps.
 */
public class MobileTouchListener extends MapContext {
    private static Context context;
    private final MapView mapView;
    private final RiskVerifyListener overlayManager = new RiskVerifyListener();
    private final Map<String, Marker> markers = new LinkedHashMap<>();
    private final GestureDetector gestures;
    private ValueAnimator animator;

    public MobileTouchListener(MapView mapView) {
        super(mapView);
        this.mapView = mapView;
        context = mapView.getContext();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (overlayManager.isAnimating()) {
                    animator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                LatLng next = getProjection().fromScreenLocation(
                        (int) (mapView.getWidth() / 2f + dx), (int) (mapView.getHeight() / 2f + dy));
                setCamera(next, zoom);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (overlayManager.getOnMapClickListener() != null) {
                    overlayManager.getOnMapClickListener().onMapClick(getProjection().fromScreenLocation((int) e.getX(), (int) e.getY()));
                }
                return true;
            }
        });
    }

    /** Context of the last map created. */
    public static Context getContext() {
        return context;
    }

    public MapView getMapView() {
        return mapView;
    }

    public RiskVerifyListener getOverlayManager() {
        return overlayManager;
    }

    public MobileTouchListener getMarkerController() {
        return this;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.put(marker.getId(), marker);
        return marker;
    }

    public void removeMarker(String id) {
        Marker marker = markers.remove(id);
        if (marker != null) {
            marker.removeFromMap();
        }
    }

    public void clearMarkers() {
        for (String id : new ArrayList<>(markers.keySet())) {
            removeMarker(id);
        }
    }

    /**
     * Moves the camera over 300 ms; a null target or NaN zoom keeps that part. A new move first
     * completes the running one; a touch stops it where it is.
     */
    public void animateCamera(LatLng targetCenter, float targetZoomLevel) {
        if (overlayManager.isAnimating()) {
            animator.end();
        }
        LatLng start = center;
        float startZoom = zoom;
        LatLng target = targetCenter != null ? targetCenter : center;
        float targetZoom = Float.isNaN(targetZoomLevel) ? zoom : targetZoomLevel;
        CancelableCallback callback = new CameraListener(overlayManager);
        overlayManager.setAnimating(true);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            setCamera(new LatLng(start.getLatitude() + (target.getLatitude() - start.getLatitude()) * f,
                    start.getLongitude() + (target.getLongitude() - start.getLongitude()) * f),
                    startZoom + (targetZoom - startZoom) * f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                callback.onCancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setCamera(target, targetZoom);
                    callback.onFinish();
                }
            }
        });
        animator.start();
    }

    public boolean onTouch(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
