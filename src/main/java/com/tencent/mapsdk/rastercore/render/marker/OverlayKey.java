package com.tencent.mapsdk.rastercore.render.marker;

import com.tencent.mapsdk.raster.model.MapTarget;

/**
 * Marker identity wrapper; equality depends only on the key string.
 */
public final class OverlayKey {
	private static int instanceCount = 0;
	private float width;
	private boolean visible;
	private MapTarget target;
	private String title;
	private boolean expanded;
	private String key;

	public final float getWidth() {
		return this.width;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final MapTarget getTarget() {
		return target;
	}

	public final String getTitle() {
		return title;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	@Override
	public final boolean equals(Object obj) {
		if ((obj == null) || (!(obj instanceof OverlayKey))) {
			return false;
		}
		OverlayKey markerKey = (OverlayKey) obj;
		// Throws if this key is null. hashCode is not overridden, so hashed collections will not
		// match equal keys.
		return this.key.equals(markerKey.key);
	}
}
