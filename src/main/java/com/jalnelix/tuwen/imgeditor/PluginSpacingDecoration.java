/*
 * Spaces the rows of the horizontal plugin list by a fixed dimension that is read once at
 * construction.
 */
package com.jalnelix.tuwen.imgeditor;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.R;

public class PluginSpacingDecoration extends RecyclerView.ItemDecoration {
	private int spacing;

	public PluginSpacingDecoration(Context context) {
		spacing = context.getResources().getDimensionPixelSize(R.dimen.space_10);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Both sides of every item get the spacing, so neighbouring rows sit twice that far apart;
		// there is no vertical inset.
		outRect.set(spacing, 0, spacing, 0);
	}
}
