/*
 * EventBus message carrying the MarkDO whose selection MarkView just changed.
 */
package com.jalnelix.tuwen.article.mark.event;

import com.jalnelix.tuwen.article.mark.model.MarkDO;

public class MarkChangeEvent {
    public final MarkDO mark;

    public MarkChangeEvent(MarkDO mark) {
        this.mark = mark;
    }
}
