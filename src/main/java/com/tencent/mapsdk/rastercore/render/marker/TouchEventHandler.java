/*
 * Routes touch events on a marker view. When the marker is clickable and infoWindowShown is set,
 * which TouchGestureListener does on a long press, move events drag the marker and up or cancel
 * ends the drag. Events not consumed here go to the marker's gesture detector.
 */
package com.tencent.mapsdk.rastercore.render.marker;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.MapMarker;

final class TouchEventHandler implements View.OnTouchListener {
	private Marker overlay;

	TouchEventHandler(Marker overlay) {
		this.overlay = overlay;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		boolean consumed = false;
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if ((this.overlay.clickable) && (this.overlay.infoWindowShown)) {
				this.overlay.infoWindowShown = false;
				this.overlay.bringToFront();
				
				// dragging records that the info window was open when the drag began, so it is
				// shown again here.
				if (this.overlay.dragging) {
					this.overlay.showInfoWindow();
					this.overlay.dragging = false;
				}
				if (this.overlay.overlayManager.getOnMarkerDragListener() != null) {
					this.overlay.overlayManager.getOnMarkerDragListener().onMarkerDragEnd(new MapMarker(this.overlay));
				}
			}
			break;
		// Action 2 is MotionEvent.ACTION_MOVE. The position comes from the overlay manager's
		// current event and is shifted up by infoWindowOffset, the same offset used at drag start.
		case 2:
			if ((this.overlay.clickable) && (this.overlay.infoWindowShown)) {
				float x = this.overlay.overlayManager.getCurrentEvent().getX();
				float y = this.overlay.overlayManager.getCurrentEvent().getY();
				this.overlay.moveTo(x, y - this.overlay.infoWindowOffset);
				if (this.overlay.overlayManager.getOnMarkerDragListener() != null) {
					this.overlay.overlayManager.getOnMarkerDragListener().onMarkerDrag(new MapMarker(this.overlay));
				}
				consumed = true;
			}
			break;
		}
		// A consumed move skips the gesture detector; up and cancel always reach it.
		if (!consumed) {
			consumed = this.overlay.gestureDetector.onTouchEvent(event);
		}
		return consumed;
	}
}
