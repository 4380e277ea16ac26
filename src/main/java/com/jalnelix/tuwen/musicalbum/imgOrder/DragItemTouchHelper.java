/*
 * ItemTouchHelper preset with a DragCallback, so callers supply only the listener that reorders
 * their data.
 */
package com.jalnelix.tuwen.musicalbum.imgOrder;

import android.support.v7.widget.helper.ItemTouchHelper;

public class DragItemTouchHelper extends ItemTouchHelper {
    public DragItemTouchHelper(DragCallback.OnItemMoveListener moveListener) {
        super(new DragCallback(moveListener));
    }
}
