// Stand-in for the Android support library.
package android.support.v4.widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

public class CompoundButtonCompat {
    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        // This calls the framework directly with no API-level check, unlike the support library.
        button.setButtonTintList(tint);
    }
}
