/*
 * Adds no members of its own to the renderable overlay contract it extends.
 */
package com.tencent.mapsdk.rastercore.render;

public interface OverlayLayer extends RenderableOverlay {
}
