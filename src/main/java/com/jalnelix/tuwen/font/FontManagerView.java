/*
 * View contract for the font screen: beyond BaseView, it only receives the list of fonts to show.
 */
package com.jalnelix.tuwen.font;

import com.jalnelix.tuwen.font.model.data.FontTypeBean;
import com.jalnelix.tuwen.ui.template.base.BaseView;

import java.util.List;

public interface FontManagerView extends BaseView {

    void showFontList(List<FontTypeBean> fontList);
}
