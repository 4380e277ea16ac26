/*
 * Immutable request carrying horizontal and vertical scroll amounts, stored as given with no range
 * check.
 */
package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

public class RequestListScrollEvent implements Serializable {
    public final int scrollX;
    public final int scrollY;

    public RequestListScrollEvent(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
