/*
 * Has no fields or methods, so only its type and instance identity carry meaning.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.a;

public class ImageSelectionMarker {
}
