/*
 * Serializable message that carries the font whose cached file should be deleted, posted from
 * FontViewHolder's delete dialog.
 */
package com.jalnelix.tuwen.font.model.event;

import com.jalnelix.tuwen.font.model.data.FontTypeBean;

import java.io.Serializable;

public class RequestDeleteFontEvent implements Serializable{

    private final FontTypeBean fontBean;

    public RequestDeleteFontEvent(FontTypeBean fontBean) {
        this.fontBean = fontBean;
    }

    public FontTypeBean getFontBean() {
        return fontBean;
    }
}
