/*
 * Immutable request holding one flag: true asks for every item to be expanded, false for every
 * item to be closed.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 设置item全部展开或关闭
 */

public class RequestExpandOrCloseAllEvent implements Serializable {
    public final boolean expandAll;

    public RequestExpandOrCloseAllEvent(boolean expandAll) {
        this.expandAll = expandAll;
    }
}
