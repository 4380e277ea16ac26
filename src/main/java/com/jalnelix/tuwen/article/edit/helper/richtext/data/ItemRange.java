/*
 * Immutable value pairing a BaseItem with start and end positions, all final and set once by the
 * constructor.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.data;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

public class ItemRange {

    public final BaseItem item;
    public final int start;
    public final int end;

    public ItemRange(BaseItem item, int start, int end) {
        this.item = item;
        this.start = start;
        this.end = end;
    }
}
