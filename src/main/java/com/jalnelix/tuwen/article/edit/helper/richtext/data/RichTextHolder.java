/*
 * Wraps one final reference to the same-named RichTextHolder class from the parent richtext
 * package.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.data;

public class RichTextHolder {

    public final com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder richText;

    public RichTextHolder(com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder richText) {
        this.richText = richText;
    }
}
