/*
 * Immutable event carrying a single float, ratio, fixed at construction.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.event;

public class RotateEvent {
    private final float ratio;

    public float getRatio() {
        return ratio;
    }

    public RotateEvent(float ratio) {
        this.ratio = ratio;
    }
}
