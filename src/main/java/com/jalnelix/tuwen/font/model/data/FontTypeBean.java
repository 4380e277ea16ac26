/*
 * Font list entry that adds a list view type to BaseFontBean, so a downloadable font can be shown
 * in a MultiTypeAdapter.
 */
package com.jalnelix.tuwen.font.model.data;

import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.io.Serializable;

public class FontTypeBean extends BaseFontBean implements MultiTypeAdapter.ItemType, Serializable {

    public FontTypeBean() {
    }

    public FontTypeBean(BaseFontBean bean) {
        super(bean);
    }


    /**
     * Returns 1, while SystemFontBean returns 0.
     */
    @Override
    public int getViewType() {
        return 1;
    }
}
