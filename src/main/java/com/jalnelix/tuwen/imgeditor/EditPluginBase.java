/*
 * Caches a plugin's icon and fragment, creating each through the subclass factory on first request
 * and returning that same instance afterwards.
 */
package com.jalnelix.tuwen.imgeditor;

import android.graphics.drawable.Drawable;

public abstract class EditPluginBase implements EditPlugin {
	private Drawable drawable;
	private ImageEditBaseFragment fragment;

	@Override
	public Drawable getIcon() {
		if(drawable == null) {
			drawable = createDrawable();
		}
		return drawable;
	}

	@Override
	public ImageEditBaseFragment getFragment() {
		// Because the single cached fragment is reused, reopening a plugin re-adds this same
		// instance.
		if(fragment == null) {
			fragment = createFragment();
		}
		return fragment;
	}

	protected abstract Drawable createDrawable();

	protected abstract ImageEditBaseFragment createFragment();
}
