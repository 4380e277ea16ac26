/*
 * Copies each drag delta reported by the DragGestureDetector into the shared TouchDispatcher
 * fields, without ever claiming the gesture itself.
 */
package com.jalnelix.ui.view.extend.refresh;

import com.jalnelix.ui.view.swipe.DragGestureDetector;

/* 将拖动增量记录到TouchDispatcher. */
class NestedTouchCallback implements DragGestureDetector.Callback {
	final NestedTouchUtils.TouchDispatcher dispatcher;

	NestedTouchCallback(NestedTouchUtils.TouchDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onFling(float velocityX, float velocityY) {
	}

	@Override
	public boolean canDragAt(float x, float y) {
		return true;
	}

	@Override
	public boolean shouldInterceptMove(float dx, float dy) {
		// With normalization on and no nested drag yet, only the sign is kept, e.g. dx -7.5
		// becomes -1.
		if (NestedTouchUtils.TouchDispatcher.sNormalizeDirection && !dispatcher.isNestedDragging) {
			dispatcher.lastDx = (dx == 0 ? 0 : dx > 0 ? 1 : -1);
			dispatcher.lastDy = (dy == 0 ? 0 : dy > 0 ? 1 : -1);
		} else {
			dispatcher.lastDx = dx;
			dispatcher.lastDy = dy;
		}
		// Returning false leaves interception to the nested-scroll path.
		return false;
	}

	@Override
	public void onDragCancel() {
	}
}
