/*
 * Forwards each clicked view id from the adapter to the activity's onViewClick.
 */
package com.jalnelix.tuwen.column;

class ColumnItemClickHandler implements ColumnAdapter.ItemClickListener {

    final ColumnActivity activity;

    ColumnItemClickHandler(ColumnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildClick(int type) {
        activity.onViewClick(type);
    }
}
