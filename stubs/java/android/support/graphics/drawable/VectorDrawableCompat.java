// Stand-in for the Android support library.
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Wraps the framework's own vector drawable. */
public class VectorDrawableCompat extends DrawableWrapper {
    private VectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        try {
            return new VectorDrawableCompat(res.getDrawable(resId, theme));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
