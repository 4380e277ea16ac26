/*
 * Moves the dragged item in the activity's list by taking out the item at fromPosition and
 * reinserting it at toPosition; for example, [A, B, C] moved from 0 to 2 gives [B, C, A].
 */
package com.jalnelix.tuwen.musicalbum.imgOrder;

class ImgOrderMoveListener implements DragCallback.OnItemMoveListener {
    final ImgOrderActivity activity;

    ImgOrderMoveListener(ImgOrderActivity imgOrderActivity) {
        this.activity = imgOrderActivity;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        String object = this.activity.imgList.get(fromPosition);
        this.activity.imgList.remove(object);
        this.activity.imgList.add(toPosition, object);
        this.activity.adapter.notifyItemMoved(fromPosition, toPosition);
        return false;
    }
}
