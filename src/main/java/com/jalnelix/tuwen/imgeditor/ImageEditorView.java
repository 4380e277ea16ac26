/*
 * View contract for the editor screen: show the image at a given Uri.
 */
package com.jalnelix.tuwen.imgeditor;

import android.net.Uri;

import com.jalnelix.tuwen.ui.template.base.BaseView;

public interface ImageEditorView extends BaseView {
	void showImage(Uri imgRsc);
}
