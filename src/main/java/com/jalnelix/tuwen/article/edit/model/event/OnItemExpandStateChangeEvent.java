/*
 * Immutable event naming the ExpandBindViewHolder whose expand state changed. The new state itself
 * is not part of the event.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.article.edit.widget.ExpandBindViewHolder;

import java.io.Serializable;

public class OnItemExpandStateChangeEvent implements Serializable {
    public final ExpandBindViewHolder expandBindViewHolder;

    public OnItemExpandStateChangeEvent(ExpandBindViewHolder expandBindViewHolder) {
        this.expandBindViewHolder = expandBindViewHolder;
    }
}
