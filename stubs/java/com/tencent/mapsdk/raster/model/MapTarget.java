// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model): the place an overlay
// key points at; the map code only holds it.
package com.tencent.mapsdk.raster.model;

public final class MapTarget {
}
