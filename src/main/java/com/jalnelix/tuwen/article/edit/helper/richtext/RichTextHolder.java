/*
 * A list view holder implements this contract so TextMenuHelper can attach to its RichEditText,
 * read its menu config and position, and read or change its font. HeadViewHolder implements it for
 * the title row.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalnelix.tuwen.article.edit.helper.richtext.data.TextStyleDefaults;
import com.jalnelix.tuwen.ui.adapter.MultiTypeAdapter;
import com.jalnelix.tuwen.ui.view.richedit.RichEditText;

public interface RichTextHolder<T extends MultiTypeAdapter.ItemType> {
    void setFontName(String fontName);

    void setFormattable(boolean formattable);

    void refresh();

    String getFontName();

    @Nullable
    T getItem();

    int getAdapterPosition();

    @NonNull
    RichEditText getEditText();

    boolean isSelectionLocked();

    @NonNull
    TextStyleDefaults getRichConfig();
}
