/*
 * Empty package-private class with no members.
 */
package com.jalnelix.tuwen.article.edit.widget;

class WidgetPlaceholder {
}
