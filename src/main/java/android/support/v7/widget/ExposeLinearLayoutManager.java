package android.support.v7.widget;

import android.content.Context;

/**
 * A LinearLayoutManager that lets subclasses reach the OrientationHelper it lays its children out
 * with; it sits in the LinearLayoutManager's package for that reason.
 */
public class ExposeLinearLayoutManager extends LinearLayoutManager {

    public ExposeLinearLayoutManager(Context context) {
        super(context);
    }

    protected OrientationHelper getOrientationHelper() {
        // Returns the field itself, so callers see whichever helper the manager holds now.
        return mOrientationHelper;
    }
}
