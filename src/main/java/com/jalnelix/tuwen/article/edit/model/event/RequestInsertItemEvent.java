/*
 * Immutable request carrying the BindableViewHolder an insertion was asked from, rather than a
 * position or an item.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

import java.io.Serializable;

/**
 * 编辑处理的请求添加item事件
 */
public class RequestInsertItemEvent implements Serializable {
    public final BindableViewHolder bindViewHolder;

    public RequestInsertItemEvent(BindableViewHolder bindViewHolder) {
        this.bindViewHolder = bindViewHolder;
    }
}
