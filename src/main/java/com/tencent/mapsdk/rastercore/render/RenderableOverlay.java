/*
 * Overlay contract covering z-order, visibility, readiness, drawing onto a canvas and releasing
 * resources.
 */
package com.tencent.mapsdk.rastercore.render;

import android.graphics.Canvas;

public interface RenderableOverlay {

	float getZIndex();

	boolean isVisible();

	boolean isReady();

	void recycle();

	void draw(Canvas canvas);

}
