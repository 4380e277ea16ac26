/*
 * Event that pairs an article id with a list of its marks; the list reference is stored as given.
 */
package com.jalnelix.tuwen.article.mark.event;

import com.jalnelix.tuwen.article.mark.model.MarkDO;

import java.util.List;

public class MarkListEvent {
    public final String articleId;
    public final List<MarkDO> marks;

    public MarkListEvent(String articleId, List<MarkDO> articleMarks) {
        this.articleId = articleId;
        this.marks = articleMarks;
    }
}
