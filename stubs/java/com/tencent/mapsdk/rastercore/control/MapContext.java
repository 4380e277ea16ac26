// Stand-in for Tencent raster map SDK: com.tencent.mapsdk.rastercore.control.MapContext.
package com.tencent.mapsdk.rastercore.control;

import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.Projection;

/**
 * The map's camera, centre and zoom, seen through a projection.
 */
public class MapContext {
    protected final View view;
    protected LatLng center = new LatLng(39.9087, 116.3975);
    protected float zoom = 11;

    protected MapContext(View view) {
        this.view = view;
    }

    public Projection getProjection() {
        return new Projection(view.getWidth(), view.getHeight(), center, zoom,
                view.getResources().getDisplayMetrics().density);
    }

    protected void setCamera(LatLng center, float zoom) {
        this.center = center;
        this.zoom = Math.max(3, Math.min(19, zoom));
        view.requestLayout();
        view.invalidate();
    }
}
