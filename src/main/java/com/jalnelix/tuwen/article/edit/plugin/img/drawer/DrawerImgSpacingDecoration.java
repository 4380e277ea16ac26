/*
 * Gives each image list item a space_10 margin on the left and right and a space_5 margin on the
 * top and bottom.
 */
package com.jalnelix.tuwen.article.edit.plugin.img.drawer;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.R;

/*
 * 列表 item 的间距
 */
class DrawerImgSpacingDecoration extends RecyclerView.ItemDecoration {

    final DrawerImgFragment fragment;

    DrawerImgSpacingDecoration(DrawerImgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemHorizontalSpacing = view.getResources().getDimensionPixelSize(R.dimen.space_10);
        int itemVerticalSpacing = view.getResources().getDimensionPixelSize(R.dimen.space_5);
        // Offsets add up between neighbours: if space_5 resolves to 8 px, two stacked items sit 16
        // px apart, while the list's top and bottom edges get only 8 px.
        outRect.set(itemHorizontalSpacing, itemVerticalSpacing, itemHorizontalSpacing, itemVerticalSpacing);
    }
}
