/*
 * Assigns the activity's list and loading view fields from the inflated layout and clears them on
 * unbind; ButterKnife's required lookup fails at once if either view is missing from the layout.
 */
package com.jalnelix.tuwen.column.draft;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LoadingView;

public class DraftActivity_ViewBinding<T extends DraftActivity> implements Unbinder {
	protected T target;

	public DraftActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.draftList = Utils.findRequiredViewAsType(source, R.id.draft_list, "field 'draftList'", RecyclerView.class);
		target.loadingView = Utils.findRequiredViewAsType(source, R.id.draft_loading_view, "field 'loadingView'",
				LoadingView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because target is set to null at the end of the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.draftList = null;
		target.loadingView = null;

		// Dropping the reference releases the activity and arms the double-unbind check above.
		this.target = null;
	}
}
