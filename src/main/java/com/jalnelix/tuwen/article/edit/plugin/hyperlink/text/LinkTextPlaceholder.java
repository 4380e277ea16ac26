/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.text;

class LinkTextPlaceholder {
}
