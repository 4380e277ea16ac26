/*
 * Describes one editing tool: its list title, its list icon and the fragment it opens.
 */
package com.jalnelix.tuwen.imgeditor;

import android.graphics.drawable.Drawable;

public interface EditPlugin {
	String getTitle();
	Drawable getIcon();
	ImageEditBaseFragment getFragment();
}
