/*
 * Carries the item being edited, with the result code and Intent returned from the hyperlink
 * editor. LinkProductItem posts it on EventBus when the returned link type is not its own type.
 */
package com.jalnelix.tuwen.article.edit.plugin.hyperlink.model.event;

import android.content.Intent;

import com.jalnelix.tuwen.article.edit.item.BaseItem;

import java.io.Serializable;

/**
 * 修改超链接的类型
 *
 */

public class RequestReplaceLinkTypeEvent implements Serializable {

    public final BaseItem currentItem;
    public final int resultCode;
    public final Intent data;

    public RequestReplaceLinkTypeEvent(BaseItem currentItem, int resultCode, Intent data) {
        this.currentItem = currentItem;
        this.resultCode = resultCode;
        this.data = data;
    }

}
