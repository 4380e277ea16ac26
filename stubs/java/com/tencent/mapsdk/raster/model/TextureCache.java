// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model): line style textures by
// style id. Styles come from the vendor's tile service, so none are known offline.
package com.tencent.mapsdk.raster.model;

public final class TextureCache {
    private TextureCache() {
    }

    public static TextureBitmap get(String styleId) {
        return null;
    }
}
