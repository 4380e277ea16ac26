/*
 * Turns a click on the bound view into an error-click callback on the wrapper's listener, which is
 * read at click time and skipped while null.
 */
package com.jalnelix.tuwen.ui.adapter;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

    final LoadMoreWrapper loadMoreWrapper;

    LoadMoreClickListener(LoadMoreWrapper loadMoreWrapper) {
        this.loadMoreWrapper = loadMoreWrapper;
    }

    @Override
    public void onClick(View v) {
        if (loadMoreWrapper.listener != null) {
            loadMoreWrapper.listener.onErrorClick(v);
        }
    }
}
