/*
 * Pairs an index with a ColorDefaults style; DEFAULT uses index -1, and style starts as
 * ColorDefaults.DEFAULT, so it is never null initially.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.data;

import android.support.annotation.NonNull;

public class TextStyleDefaults {

    public static final TextStyleDefaults DEFAULT;

    static {
        DEFAULT = new TextStyleDefaults();
        DEFAULT.index = -1;
        DEFAULT.style = ColorDefaults.DEFAULT;
    }

    public int index;
    public @NonNull ColorDefaults style = ColorDefaults.DEFAULT;

}
