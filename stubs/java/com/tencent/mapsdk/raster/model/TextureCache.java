// Stand-in for Tencent raster map SDK: com.tencent.mapsdk.raster.model.TextureCache.
package com.tencent.mapsdk.raster.model;

/**
 * Line style textures by style id. Styles come from the vendor's tile service, so none are known offline.
 */
public final class TextureCache {
    private TextureCache() {
    }

    public static TextureBitmap get(String styleId) {
        return null;
    }
}
