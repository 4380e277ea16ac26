/*
 * Model for the article's title row in the multi-type list. It holds the title text and a font
 * name and reports one view type shared by every instance. Its nested factory builds a
 * HeadViewHolder for that type, and the holder reads and writes the font name through this item.
 */
package com.jalnelix.tuwen.article.edit.helper.head;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.jalnelix.tuwen.article.edit.item.ViewTypeGenerator;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;

public class HeadItem implements MultiTypeAdapter.ItemType {
    private String title;
    private String fontName;

    /**
     * Taken once, when the class loads, from the shared generator, so all HeadItems report the
     * same number. HeadViewHolder also puts this value into its focus events.
     */
    public static int viewType = ViewTypeGenerator.nextViewType();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public static class HeadItemFactory extends MultiTypeAdapter.ViewHolderFactory {

        @Override
        protected BindableViewHolder create(@NonNull ViewGroup viewGroup) {
            return createHolder(viewGroup);
        }

        protected HeadViewHolder createHolder(@NonNull final ViewGroup parent) {
            return new HeadViewHolder(parent);
        }
    }
}
