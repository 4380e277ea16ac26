/*
 * Immutable event carrying two flags, keepWidth and keepHeight, fixed at construction and read
 * through getters; nothing here acts on them.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop.event;

public class FlipEvent {

    final boolean keepWidth;

    public boolean getKeepWidth() {
        return keepWidth;
    }

    public boolean getKeepHeight() {
        return keepHeight;
    }

    final boolean keepHeight;

    public FlipEvent(boolean keepWidth, boolean keepHeight) {
        this.keepWidth = keepWidth;
        this.keepHeight = keepHeight;
    }
}
