/*
 * View contract for plugin fragments, adding a way for them to close themselves.
 */
package com.jalnelix.tuwen.imgeditor;

import com.jalnelix.tuwen.ui.template.base.BaseView;

public interface ImageEditFragmentView extends BaseView {
	void popFragment();
}
