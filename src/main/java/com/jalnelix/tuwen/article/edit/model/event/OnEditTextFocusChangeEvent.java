/*
 * Event about an EditText focus change. Item type and view holder are fixed at construction, while
 * editText and hasFocus are mutable public fields filled in afterwards.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import android.widget.EditText;

import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

import java.io.Serializable;

/**
 * EditText 当前聚焦的view holder
 */

public class OnEditTextFocusChangeEvent implements Serializable {
    public final int itemType;
    public final BindableViewHolder viewHolder;
    public EditText editText;
    /**
     * Defaults to false until assigned.
     */
    public boolean hasFocus;

    public OnEditTextFocusChangeEvent(int itemType, BindableViewHolder viewHolder) {
        this.itemType = itemType;
        this.viewHolder = viewHolder;
    }
}
