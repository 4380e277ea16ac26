/*
 * An empty class with only a no-argument constructor and no state.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.event;

public class PluginPlaceholder {

	public PluginPlaceholder() {
	}
}
