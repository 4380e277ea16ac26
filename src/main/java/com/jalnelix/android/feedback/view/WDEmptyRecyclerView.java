/*
 * emptyView and emptyEnabled are read only when the observer runs. Both must be set before
 * setAdapter, or before a later adapter notification, for the empty view to appear.
 */
package com.jalnelix.android.feedback.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一个带空面板处理的 RecyclerView
 *
 */

public class WDEmptyRecyclerView extends RecyclerView {
    boolean emptyEnabled = false;
    View emptyView;
    private boolean emptyCheckPending = false;

    private AdapterDataObserver dataObserver = new EmptyStateObserver(this);

    public WDEmptyRecyclerView(Context context) {
        super(context);
    }

    public WDEmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WDEmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyEnabled(boolean enabled) {
        this.emptyEnabled = enabled;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Runs the check at once so the current item count is reflected without waiting for a
        // notification. If the adapter is null, the observer does nothing.
        dataObserver.onChanged();

    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

}
