package com.jalnelix.tuwen.ui.gpuimage.filter;

import android.graphics.ColorMatrix;

/**
 * A colour filter for pictures: a name and the 4x5 colour matrix applied to every pixel.
 */
public class GpuFilter {
    protected String name;
    protected final ColorMatrix matrix = new ColorMatrix();

    public String getName() {
        return name;
    }

    public ColorMatrix getMatrix() {
        // Returns the live matrix: changes to it alter this filter.
        return matrix;
    }

    /**
     * A separate filter with the same name and matrix.
     */
    public GpuFilter copy() {
        GpuFilter copy = new GpuFilter();
        copy.name = name;
        // set copies the values, so the copy does not follow later changes to this matrix.
        copy.matrix.set(matrix);
        return copy;
    }
}
