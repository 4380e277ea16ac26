/*
 * Empty view interface for the crop screen; it adds nothing to ImageEditFragmentView.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import com.jalnelix.tuwen.imgeditor.ImageEditFragmentView;

public interface HasPresenter extends ImageEditFragmentView {
}
