/*
 * Immutable holder for one MosaicStyle, set at construction and read through getTool.
 */
package com.jalnelix.tuwen.imgeditor.plugin.mosaics.state;

import com.jalnelix.tuwen.imgeditor.plugin.mosaics.tool.MosaicStyle;

public class ToolHolder {

    private final MosaicStyle tool;

    public ToolHolder(MosaicStyle tool) {
        this.tool = tool;
    }

    public MosaicStyle getTool() {
        return tool;
    }
}
