/*
 * Forwards a view click to the overlay manager's info-window click listener, wrapping the marker
 * in a new MapMarker; with no listener set, the click does nothing.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.view.View;

import com.tencent.mapsdk.raster.model.MapMarker;

final class InfoClickListener implements View.OnClickListener {
	private Marker overlay;

	InfoClickListener(Marker overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onClick(View v) {
		if (this.overlay.overlayManager.getOnInfoWindowClickListener() != null) {
			this.overlay.overlayManager.getOnInfoWindowClickListener().onInfoWindowClick(new MapMarker(this.overlay));
		}
	}
}
