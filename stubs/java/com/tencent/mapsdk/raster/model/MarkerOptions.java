// Stand-in for Tencent raster map SDK: com.tencent.mapsdk.raster.model.MarkerOptions.
package com.tencent.mapsdk.raster.model;

import android.view.View;
import android.view.animation.Animation;

/**
 * The getters serve the map's marker code.
 */
public final class MarkerOptions {
    private LatLng position;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private String title;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** As fractions of the icon size */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** A long press starts dragging the marker */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isClickable() {
        return draggable;
    }

    public boolean isGeodesic() {
        return false;
    }

    public View getMarkerView() {
        return null;
    }

    public float getAlpha() {
        return 1f;
    }

    public float getRotation() {
        return 0f;
    }

    public boolean isAnimateOnAdd() {
        return true;
    }

    /**
     * Always null here, while the SDK's MarkerOptions returns the text given to its snippet
     * setter.
     */
    public String getSnippet() {
        return null;
    }

    public Animation getInfoWindowShowAnimation() {
        return null;
    }

    public Animation getInfoWindowHideAnimation() {
        return null;
    }

    public Animation getShowAnimation() {
        return null;
    }

    public Animation getHideAnimation() {
        return null;
    }

    public Object getTag() {
        return null;
    }
}
