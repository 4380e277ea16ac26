/*
 * Fieldless list entry carrying only view type 0, for the system-font row.
 */
package com.jalnelix.tuwen.font.model.data;

import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.io.Serializable;

public class SystemFontBean implements MultiTypeAdapter.ItemType, Serializable {
    @Override
    public int getViewType() {
        return 0;
    }
}
