/*
 * Row model for a text header with view type 4, which the adapter maps to LabelViewHolder's
 * factory.
 */
package com.jalnelix.tuwen.index.item.label;

import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

public class LabelItem implements MultiTypeAdapter.ItemType {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 4;
    }

}
