/*
 * A BaseFontBean for the font menu, buildable empty or from an existing bean.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu;

import com.jalnelix.tuwen.font.model.data.BaseFontBean;

public class EditFontData extends BaseFontBean {


	public EditFontData() {
	}

	public EditFontData(BaseFontBean fontBean) {
		super(fontBean);
	}
}
