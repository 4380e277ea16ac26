// Stand-in for the Android support library.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Built on the framework Toolbar here, while the support library's Toolbar extends ViewGroup
 * directly.
 */
public class Toolbar extends android.widget.Toolbar {
    /** The navigation button, made with its icon or listener (no initializer: the constructor may set it). */
    private ImageButton mNavButtonView;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        super.setNavigationIcon(icon);
        mNavButtonView = (ImageButton) getNavigationView();
    }

    @Override
    public void setNavigationOnClickListener(View.OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
        mNavButtonView = (ImageButton) getNavigationView();
    }

    public interface OnMenuItemClickListener extends android.widget.Toolbar.OnMenuItemClickListener {
    }
}
