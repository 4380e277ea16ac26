/*
 * Event carrying the editor item whose picture the user asked to replace.
 */
package com.jalnelix.tuwen.article.edit.plugin.cloudimg;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

public class RequestEditItemEvent {
    public final BaseItem item;
    public RequestEditItemEvent(BaseItem item) {
        this.item = item;
    }
}
