/*
 * Mutable event carrying one ExpandBindViewHolder. Unlike most events here, the holder is not
 * passed to a constructor but set afterwards, and it reads null until set.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;

import java.io.Serializable;

public class GetFocusExpandLayoutEvent implements Serializable {
    private ExpandBindViewHolder focusViewHolder;

    public ExpandBindViewHolder getFocusViewHolder() {
        return focusViewHolder;
    }

    public void setFocusViewHolder(ExpandBindViewHolder focusViewHolder) {
        this.focusViewHolder = focusViewHolder;
    }
}
