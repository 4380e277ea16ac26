/*
 * Closes the index fragment's open search box and hides the keyboard once the user starts dragging
 * the list, reading the fragment's package-private searchView.
 */
package com.jalnelix.tuwen.index;

import android.support.v7.widget.RecyclerView;

import com.jalnelix.tuwen.utils.KeyboardUtils;

class MainFragmentScrollListener extends RecyclerView.OnScrollListener {

    final MainFragment fragment;

    MainFragmentScrollListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // close the open search box and keyboard once the user starts dragging the list
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && recyclerView != null) {
            // The isOpen check matters because autoOpenOrClose toggles, and on a closed box it
            // would open it.
            if (fragment.searchView != null && fragment.searchView.isOpen()) {
                fragment.searchView.autoOpenOrClose();
                KeyboardUtils.hideKeyboard(recyclerView);
            }
        }
    }
}
