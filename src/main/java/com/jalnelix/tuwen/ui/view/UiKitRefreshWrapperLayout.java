/*
 * Adapts RefreshView to the RefreshLayout interface. The listener is wrapped in a top-refresh
 * callback that passes this layout. setRefreshing(false) calls finishRefresh(true, 2), and
 * setRefreshing(true) calls checkRefreshTrigger(true).
 */
package com.jalnelix.tuwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshLayout;
import com.jalnelix.tuwen.ui.template.refreshloadmore.RefreshListener;
import com.jalnelix.ui.view.extend.refresh.RefreshView;

public class UiKitRefreshWrapperLayout extends RefreshView implements RefreshLayout {

    public UiKitRefreshWrapperLayout(Context context) {
        super(context);
    }

    public UiKitRefreshWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UiKitRefreshWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRefreshListener(final RefreshListener listener) {
        // listener is read only when a top refresh fires, so a null listener fails then and not
        // here.
        setTopRefreshListener(() -> listener.onRefresh(UiKitRefreshWrapperLayout.this));

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            // Ending a refresh calls finishRefresh with the fixed arguments true and 2.
            finishRefresh(true, 2);
        } else {
            checkRefreshTrigger(true);
        }
    }
}
