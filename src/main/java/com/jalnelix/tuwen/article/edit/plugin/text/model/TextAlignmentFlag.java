/*
 * Integer alignment codes of the legacy text style: 0 left, 1 centre, 2 right.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.model;

import java.io.Serializable;

public class TextAlignmentFlag implements Serializable {

    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

}
