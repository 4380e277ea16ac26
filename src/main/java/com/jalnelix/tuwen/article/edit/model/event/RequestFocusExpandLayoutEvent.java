/*
 * Immutable request naming an ExpandBindViewHolder and whether it should gain focus (true) or lose
 * it (false).
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;

import java.io.Serializable;

/**
 * 请求改变该holder的焦点状态
 */

public class RequestFocusExpandLayoutEvent implements Serializable {
    public final ExpandBindViewHolder expandBindViewHolder;
    public final boolean isFocus;

    public RequestFocusExpandLayoutEvent(ExpandBindViewHolder expandBindViewHolder, boolean isFocus) {
        this.expandBindViewHolder = expandBindViewHolder;
        this.isFocus = isFocus;
    }
}
