// Stand-in for Tencent raster map SDK: its overlay manager com.tencent.mapsdk.rastercore.control.RiskVerifyListener.
package com.tencent.mapsdk.rastercore.control;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.MapMarker;
import com.tencent.mapsdk.raster.model.MarkerHandle;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

/**
 * Holds the listeners the marker code calls and the touch event being handled.
 */
public class RiskVerifyListener {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(MapMarker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(MapMarker marker);
    }

    public interface InfoWindowListener {
        void onInfoWindowRemoved(MapMarker marker, View window);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(MarkerHandle marker);
    }

    private TencentMap.OnMapClickListener onMapClickListener;
    private TencentMap.i onMarkerDragListener;
    private MotionEvent currentEvent;
    private boolean animating;

    public TencentMap.OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnMapClickListener(TencentMap.OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public TencentMap.i getOnMarkerDragListener() {
        return onMarkerDragListener;
    }

    public void setOnMarkerDragListener(TencentMap.i listener) {
        this.onMarkerDragListener = listener;
    }

    // The app registers no marker-click, info-window or adapter callbacks, so the marker code
    // takes its defaults (toggle the info window, default window layout).
    public OnMarkerClickListener getOnMarkerClickListener() {
        return null;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return null;
    }

    public InfoWindowListener getInfoWindowListener() {
        return null;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return null;
    }

    /** The touch event the map is dispatching, in map coordinates. */
    public MotionEvent getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(MotionEvent event) {
        this.currentEvent = event;
    }

    public boolean isAnimating() {
        return animating;
    }

    void setAnimating(boolean animating) {
        this.animating = animating;
    }
}
