// Stand-in for Tencent raster map SDK: com.tencent.mapsdk.raster.model.MapTarget.
package com.tencent.mapsdk.raster.model;

/**
 * The place an overlay key points at; the map code only holds it.
 */
public final class MapTarget {
}
