// Stand-in for the Android support library.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This is a plain framework CheckBox, with no AppCompat tint handling.
 */
public class AppCompatCheckBox extends android.widget.CheckBox {
    public AppCompatCheckBox(Context context) {
        super(context);
    }

    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
