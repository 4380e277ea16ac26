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
		// A null key equals only another null key. hashCode is overridden to match, so hashed
		// collections will match equal keys.
		return this.key == null ? markerKey.key == null : this.key.equals(markerKey.key);
	}

	@Override
	public final int hashCode() {
		return this.key == null ? 0 : this.key.hashCode();
	}
}
