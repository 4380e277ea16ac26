// Stand-in for the Android support library.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This is a plain framework RadioButton, with no AppCompat tint handling.
 */
public class AppCompatRadioButton extends android.widget.RadioButton {
    public AppCompatRadioButton(Context context) {
        super(context);
    }

    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
