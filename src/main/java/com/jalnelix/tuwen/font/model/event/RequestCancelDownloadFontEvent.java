/*
 * Serializable message that carries the font whose download should be cancelled; FontViewHolder
 * posts it on the default EventBus.
 */
package com.jalnelix.tuwen.font.model.event;

import com.jalnelix.tuwen.font.model.data.FontTypeBean;

import java.io.Serializable;

public class RequestCancelDownloadFontEvent implements Serializable{

    private final FontTypeBean fontBean;

    public RequestCancelDownloadFontEvent(FontTypeBean fontBean) {
        this.fontBean = fontBean;
    }

    public FontTypeBean getFontBean() {
        return fontBean;
    }
}
