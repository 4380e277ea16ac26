/*
 * Recycler adapter whose first row is always a fixed system font entry, followed by the font list.
 * Each row is rendered by the holder factory registered for its item type.
 */
package com.jalnelix.tuwen.font;

import android.support.annotation.NonNull;

import com.jalnelix.tuwen.font.model.data.FontTypeBean;
import com.jalnelix.tuwen.font.model.data.SystemFontBean;
import com.jalnelix.tuwen.font.view.FontViewHolder;
import com.jalnelix.tuwen.font.view.SystemFontViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class FontTypeAdapter extends MultiTypeAdapter {
    private SystemFontBean systemFontBean = new SystemFontBean();
    private List<FontTypeBean> fontTypeList = new ArrayList<>();

    public FontTypeAdapter() {
        registerDelegate(systemFontBean, new SystemFontViewHolder.SystemFontViewHolderFactory());
        registerDelegate(new FontTypeBean(), new FontViewHolder.FontViewHolderFactory());
    }

    /**
     * The caller's list is copied, so later changes to it show only after the next call.
     */
    public void setFontTypes(List<FontTypeBean> fontList) {
        fontTypeList.clear();
        fontTypeList.addAll(fontList);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public MultiTypeAdapter.ItemType getItemType(int position) {
        return position == 0 ? systemFontBean : fontTypeList.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return fontTypeList.size() + 1;
    }
}
