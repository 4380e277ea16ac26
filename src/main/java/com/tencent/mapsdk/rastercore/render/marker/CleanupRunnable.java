/*
 * Removes a marker's infoWindow view from the map view and reports it to the overlay manager's
 * info-window listener, if one is set, before clearing the reference.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import com.tencent.mapsdk.raster.model.MapMarker;

final class CleanupRunnable implements Runnable {
	private DelayedCleanupListener owner;

	CleanupRunnable(DelayedCleanupListener l) {
		this.owner = l;
	}

	@Override
	public final void run() {
		this.owner.overlay.mapView.removeView(this.owner.overlay.infoWindow);
		if (this.owner.overlay.overlayManager.getInfoWindowListener() != null) {
			this.owner.overlay.mapController.getOverlayManager().getInfoWindowListener()
					.onInfoWindowRemoved(new MapMarker(this.owner.overlay), this.owner.overlay.infoWindow);
		}
		// Cleared only after the listener call, which still receives the removed view.
		this.owner.overlay.infoWindow = null;
	}
}
