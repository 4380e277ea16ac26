/*
 * Mutable holder for one image's selected flag, false by default.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

public class ImageSelectionState {

    public boolean selected;
}
