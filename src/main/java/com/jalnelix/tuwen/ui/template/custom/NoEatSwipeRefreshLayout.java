/*
 * Pull-to-refresh layout that adapts SwipeRefreshLayout to the app's RefreshLayout interface, sets
 * a fixed spinner color scheme, and reports zero consumed pre-scroll to nested children.
 */
package com.jalnelix.tuwen.ui.template.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshListener;

public class NoEatSwipeRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    public NoEatSwipeRefreshLayout(Context context) {
        super(context);
        initColors();
    }

    public NoEatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private void initColors() {
        // Both constructors call this, so instances built from XML and from code share the same
        // four spinner colors.
        setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    // Lets nested scrolling children keep the whole pre-scroll instead of it being consumed here
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // super still runs, so the layout does its own pull handling first, and only then are the
        // consumed counts it wrote cleared.
        super.onNestedPreScroll(target, dx, dy, consumed);
        consumed[1] = 0;
        consumed[0] = 0;
    }

    @Override
    public void setRefreshListener(final RefreshListener listener) {
        // Adapts the RefreshListener to the platform listener and passes this layout to each call.
        setOnRefreshListener(() -> listener.onRefresh(NoEatSwipeRefreshLayout.this));
    }
}
