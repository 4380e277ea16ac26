/*
 * Declares a package-private class with no fields or methods.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.video;

class LinkedVideoPlaceholder {
}
