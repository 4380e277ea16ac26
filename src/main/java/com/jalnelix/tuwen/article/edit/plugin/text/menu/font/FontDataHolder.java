/*
 * Wraps one EditFontData in a holder whose final field is set once in the constructor and returned
 * unchanged by the getter.
 */
package com.jalnelix.tuwen.article.edit.plugin.text.menu.font;

import com.jalnelix.tuwen.article.edit.plugin.text.menu.EditFontData;

public class FontDataHolder {

    private final EditFontData fontData;

    public FontDataHolder(EditFontData fontData) {
        this.fontData = fontData;
    }

    public EditFontData getFontData() {
        return fontData;
    }
}
