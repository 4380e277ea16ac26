/*
 * Pairs an index with a color value; the shared DEFAULT uses index -1 and the app's
 * txt_edit_txt_item color resource.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.data;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.app.TuWenApp;

public class ColorDefaults {

    public static final ColorDefaults DEFAULT;

    static {
        DEFAULT = new ColorDefaults();
        DEFAULT.index = -1;
        DEFAULT.color = TuWenApp.getInstance().getResources().getColor(R.color.txt_edit_txt_item);
    }


    public int index;
    public int color;


}
