/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.data;

class EmptyMarker{}
