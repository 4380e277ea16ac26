/*
 * Wires MainActivity's five bottom tabs to the screen. The constructor looks up each tab view in
 * source and stores four of them as TextView fields on target. It keeps each view in its own field
 * and gives it a click listener. The create tab gets a listener but no field. unbind must run once
 * afterwards; it clears the target fields, removes each listener and drops target.
 */
package com.jalnelix.tuwen.index;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
	protected T target;

	private View homeView;

	private View discoverView;

	private View createView;

	private View messageView;

	private View myView;

	public MainActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is missing from source, using the description string
		// in its message, so every tab must be in the layout.
		view = Utils.findRequiredView(source, R.id.main_tab_home, "field 'tabHome' and method 'onViewClick'");
		target.tabHome = Utils.castView(view, R.id.main_tab_home, "field 'tabHome'", TextView.class);
		homeView = view;
		view.setOnClickListener(new TabHomeClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.main_tab_discover, "field 'tabDiscover' and method 'onViewClick'");
		target.tabDiscover = Utils.castView(view, R.id.main_tab_discover, "field 'tabDiscover'", TextView.class);
		discoverView = view;
		view.setOnClickListener(new TabDiscoverClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.main_tab_create, "method 'onViewClick'");
		createView = view;
		view.setOnClickListener(new TabCreateClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.main_tab_message, "field 'tabMessage' and method 'onViewClick'");
		target.tabMessage = Utils.castView(view, R.id.main_tab_message, "field 'tabMessage'", TextView.class);
		messageView = view;
		view.setOnClickListener(new TabMessageClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.main_tab_my, "field 'tabMy' and method 'onViewClick'");
		target.tabMy = Utils.castView(view, R.id.main_tab_my, "field 'tabMy'", TextView.class);
		myView = view;
		view.setOnClickListener(new TabMyClickListener(this, target));
	}

	@Override
	public void unbind() {
		T target = this.target;
		// target is nulled at the end of unbind, so a second call lands here and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tabHome = null;
		target.tabDiscover = null;
		target.tabMy = null;
		target.tabMessage = null;

		// Removing the listeners drops their references to target, so the views no longer keep the
		// activity reachable.
		homeView.setOnClickListener(null);
		homeView = null;
		discoverView.setOnClickListener(null);
		discoverView = null;
		createView.setOnClickListener(null);
		createView = null;
		messageView.setOnClickListener(null);
		messageView = null;
		myView.setOnClickListener(null);
		myView = null;

		this.target = null;
	}
}
