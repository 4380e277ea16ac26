/*
 * Holds a reference to one TextViewHolder in a public, reassignable field.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.event;

import com.jalnelix.tuwen.article.edit.plugin.text.TextViewHolder;

public class TextViewHolderWrapper {

	public TextViewHolder viewHolder;

	public TextViewHolderWrapper(TextViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}
}
