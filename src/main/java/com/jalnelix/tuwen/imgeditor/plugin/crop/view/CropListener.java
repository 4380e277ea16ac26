package com.jalnelix.tuwen.imgeditor.plugin.crop.view;

import android.graphics.RectF;

/**
 * Supplies the crop rectangle the user has chosen.
 */
public interface CropListener {
    /**
     * Writes the crop rectangle into outBounds (empty when there is none) and returns it.
     */
    RectF getCropBounds(RectF outBounds);
}
