/*
 * Serializable message that carries the font to download; FontViewHolder posts it when the item is
 * in the ADDED state.
 */
package com.jalnelix.tuwen.font.model.event;

import com.jalnelix.tuwen.font.model.data.FontTypeBean;

import java.io.Serializable;

public class RequestDownloadFontEvent implements Serializable{

    private final FontTypeBean fontBean;

    public RequestDownloadFontEvent(FontTypeBean fontBean) {
        this.fontBean = fontBean;
    }

    public FontTypeBean getFontBean() {
        return fontBean;
    }
}
