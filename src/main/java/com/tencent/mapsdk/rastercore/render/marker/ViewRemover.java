/*
 * Removes the marker's icon view and info window from the map view, then clears the hide
 * animation's listener so it does not run again.
 */
package com.tencent.mapsdk.rastercore.render.marker;

final class ViewRemover implements Runnable {
	private DelayedRemoveListener owner;

	ViewRemover(DelayedRemoveListener l) {
		this.owner = l;
	}

	@Override
	public final void run() {
		this.owner.overlay.mapView.removeView(this.owner.overlay.iconView);
		this.owner.overlay.mapView.removeView(this.owner.overlay.infoWindow);
		this.owner.overlay.iconHideAnimation.setAnimationListener(null);
	}
}
