// Stand-in for the Android support library.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** Remembers the axes of the nested scroll a parent has accepted. */
public class NestedScrollingParentHelper {
    private int mNestedScrollAxes;

    public NestedScrollingParentHelper(ViewGroup viewGroup) {
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollAxes = axes;
    }

    public void onStopNestedScroll(View target) {
        mNestedScrollAxes = 0;
    }

    public int getNestedScrollAxes() {
        return mNestedScrollAxes;
    }
}
