/*
 * One entry in the filter list: its GpuFilter, its display name and whether it is selected, which
 * starts false.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter.model;

import com.jalnelix.tuwen.ui.gpuimage.filter.GpuFilter;

public class FilterItem {
    public GpuFilter filter;
    public String name;
    public boolean selected = false;
}
