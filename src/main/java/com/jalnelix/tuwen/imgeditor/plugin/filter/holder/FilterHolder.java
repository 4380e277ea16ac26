/*
 * Mutable holder for one GpuFilter that any caller can set or read.
 */
package com.jalnelix.tuwen.imgeditor.plugin.filter.holder;

import com.jalnelix.tuwen.ui.gpuimage.filter.GpuFilter;

public class FilterHolder {
    public GpuFilter filter;

    public FilterHolder() {
    }
}
