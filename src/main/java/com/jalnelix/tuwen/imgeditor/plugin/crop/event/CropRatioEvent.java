/*
 * Immutable event carrying one float, scale, set in the constructor.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.event;

public class CropRatioEvent {

    private final float scale;

    public CropRatioEvent(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
