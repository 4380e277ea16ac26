package com.jalnelix.tuwen.article.edit.helper.richtext.data;

import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;

/**
 * Posted when the text holder the rich-text menu works on changes (null: none).
 */
public class CurrentRichTextHolderEvent {
    /**
     * Null means no holder is current; subscribers must check.
     */
    public final RichTextHolder holder;

    public CurrentRichTextHolderEvent(RichTextHolder holder) {
        this.holder = holder;
    }
}
