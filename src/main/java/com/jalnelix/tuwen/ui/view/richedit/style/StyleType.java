/*
 * Integer codes for the eight style kinds that a StyleSpec returns from getStyleType; the IntDef
 * lets lint flag ints outside this set.
 */
package com.jalnelix.tuwen.ui.view.richedit.style;

import android.support.annotation.IntDef;

@IntDef ( { StyleType.BOLD, StyleType.ITALIC, StyleType.DELETE, StyleType.UNDER_LINE, StyleType.COLOR, StyleType.SIZE, StyleType.ALIGNMENT, StyleType.QUOTE })
public @interface StyleType {
    int BOLD = 1;
    int ITALIC = 2;
    int DELETE = 3;
    int UNDER_LINE = 4;
    int COLOR = 5;
    int SIZE = 6;
    int ALIGNMENT = 7;
    int QUOTE = 8;
}
