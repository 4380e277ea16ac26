// Stand-in for the Android support library.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    public static void setTranslationZ(View view, float z) {
        view.setTranslationZ(z);
    }

    public static float getTranslationZ(View view) {
        return view.getTranslationZ();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static int getMinimumHeight(View view) {
        return view.getMinimumHeight();
    }
}
