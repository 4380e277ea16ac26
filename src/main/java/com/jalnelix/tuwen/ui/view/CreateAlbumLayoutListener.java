/*
 * Moves the first child of the album dialog's AdaptLayout up and down as the layout reports size
 * changes. onShrink puts the offset back to zero, and onRestore computes a lift from the button
 * container's position.
 */
package com.jalnelix.tuwen.ui.view;

import android.graphics.Rect;
import android.view.View;

import com.jalnelix.tuwen.R;

class CreateAlbumLayoutListener implements AdaptLayout.SizeChangeListener {
    final CreateAlbumGuideDialog dialog;

     CreateAlbumLayoutListener(CreateAlbumGuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShrink() {
        dialog.adaptLayout.getChildAt(0).setTranslationY(0);
    }

    // Shifts the content up so the button container stays visible.
    @Override
    public void onRestore() {
        View btnContainer = dialog.findViewById(R.id.dialog_cloud_album_btn_container);
        Rect rect = new Rect();
        int dis;
        // If no part of the button container is visible, the lift is the gap between its bottom
        // and the edit area's bottom. Otherwise it is the part hidden below the visible rect. For
        // example, height 120 with a visible bottom of 80 gives a 40 px lift.
        if (!btnContainer.getLocalVisibleRect(rect)) {
            dis = btnContainer.getBottom() - dialog.findViewById(R.id.create_cloud_album_fra_edit).getBottom();
        } else {
            dis = btnContainer.getHeight() - rect.bottom;
        }
        dialog.adaptLayout.getChildAt(0).setTranslationY(-dis);
    }
}
