/*
 * Handles gestures detected on a marker view. A single tap brings the marker to the front and
 * either calls the registered marker click listener or toggles the info window. A long press on a
 * clickable marker starts a drag: it sets infoWindowShown, hides an open info window and moves the
 * marker under the finger. TouchEventHandler then continues and ends that drag.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.mapsdk.raster.model.MapMarker;

final class TouchGestureListener implements GestureDetector.OnGestureListener {
	private Marker overlay;

	TouchGestureListener(Marker overlay) {
		this.overlay = overlay;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the detector go on to report long presses and taps.
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		if (this.overlay.clickable) {
			float startX = this.overlay.overlayManager.getCurrentEvent().getX();
			float startY = this.overlay.overlayManager.getCurrentEvent().getY();
			this.overlay.infoWindowShown = true;
			// dragging remembers whether the info window was open, so TouchEventHandler can show
			// it again when the drag ends.
			this.overlay.dragging = this.overlay.isInfoWindowShown();
			if (this.overlay.dragging) {
				this.overlay.hideInfoWindow();
			}
			this.overlay.moveTo(startX, startY - this.overlay.infoWindowOffset);
			if (this.overlay.overlayManager.getOnMarkerDragListener() != null) {
				this.overlay.overlayManager.getOnMarkerDragListener().onMarkerDragStart(new MapMarker(this.overlay));
			}
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean handled = false;
		// While a drag is in progress, scrolls are consumed; otherwise the map view and its
		// parents may intercept touches again.
		if ((this.overlay.clickable) && (this.overlay.infoWindowShown)) {
			handled = true;
		} else {
			this.overlay.mapView.requestDisallowInterceptTouchEvent(false);
		}
		return handled;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		boolean handled = false;
		this.overlay.bringToFront();
		if (this.overlay.overlayManager.getOnMarkerClickListener() == null) {
			if (this.overlay.isInfoWindowShown()) {
				this.overlay.hideInfoWindow();
			} else {
				this.overlay.showInfoWindow();
			}
			handled = true;
		} else {
			// A registered listener's return value decides whether the tap is consumed; the
			// default toggle always consumes it.
			handled = this.overlay.overlayManager.getOnMarkerClickListener().onMarkerClick(new MapMarker(this.overlay));
		}
		return handled;
	}
}
