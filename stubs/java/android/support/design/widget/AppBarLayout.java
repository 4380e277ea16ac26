// Stand-in for the Android support library (design).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A vertical bar that can be collapsed up out of view (all but its minimum height) and expanded again. */
public class AppBarLayout extends LinearLayout {
    private boolean mExpanded = true;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    /**
     * The bar jumps at once, unlike the library, which animates by default.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        setTranslationY(expanded ? 0 : -(getHeight() - getMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setTranslationY(mExpanded ? 0 : -(getHeight() - getMinimumHeight()));
    }
}
